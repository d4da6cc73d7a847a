/*
 * Lists to-do texts on the home screen. Text containing a colon is split into a bold black heading
 * and a body on the next line. Tapping the text opens NewBookingEventsActivity with that item's
 * bookings. The context must be the Home activity, because the click handler casts it to Home to
 * set the transition animation.
 */
package com.galvetec.adapters.homeAdapter

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.galvetec.R
import com.galvetec.activities.home.Home
import com.galvetec.activities.ical.NewBookingEventsActivity
import com.galvetec.models.tempTable.TodoTempTable
import java.io.Serializable

class AdapterNewEvents(var context: Context, var listTodos: ArrayList<TodoTempTable>) : RecyclerView.Adapter<AdapterNewEvents.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_home_events, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return listTodos.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Null or empty text is assigned as is.
        if (listTodos[position].todoText == null || listTodos[position].todoText!!.isEmpty()){
            holder.textAdministrativeTodo.text = listTodos[position].todoText
        }else if (!listTodos[position].todoText!!.contains(":")){
            holder.textAdministrativeTodo.text = listTodos[position].todoText

        }else {
            // Text before the first colon becomes a bold black heading on its own line
            val parts = listTodos[position].todoText!!.split(":", limit = 2)
                // With limit = 2, only the first colon splits, and any later colons stay in the
                // body. Example: "Check-in: Room 2: 14:00" gives "Check-in:" and then a new line
                // with " Room 2: 14:00". parts[0] has 8 characters there, so both spans cover
                // indices 0 to 9, the heading and its colon.
                val spanString = SpannableStringBuilder(parts[0]+":"+"\n"+parts[1])
                spanString.setSpan(StyleSpan(Typeface.BOLD),0,parts[0].length+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spanString.setSpan(ForegroundColorSpan(ContextCompat.getColor(context,R.color.colorBlack)),0,parts[0].length+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                holder.textAdministrativeTodo.text = spanString

        }

        holder.textAdministrativeTodo.setOnClickListener {

            // The bookings list is passed under the "bookings" key as a Serializable extra. The
            // nullable cast lets a null list through. The position used is the one captured when
            // this row was bound.
            context.startActivity(Intent(context,NewBookingEventsActivity::class.java)
                .putExtra("bookings",listTodos[position].channelsBookingsArrayList as Serializable?));
            (context as Home).overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);

        }


    }

    /**
     * The holder keeps only the to-do TextView, which both shows the text and takes the click.
     */
    class ViewHolder( itemView: View) : RecyclerView.ViewHolder(itemView){
        val textAdministrativeTodo: TextView = itemView.findViewById(R.id.textAdministrativeTodo)
    }


}
