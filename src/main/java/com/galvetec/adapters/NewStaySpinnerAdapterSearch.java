/*
 * Shows a list of strings as rows in a popup dialog. Tapping a row dismisses the dialog and hands
 * the row's position, its text and the adapter's type string to the ItemNewStayListener. It is
 * also a SectionIndexer whose sections come from the first letters of a separate lastnames list.
 * getSections must run before getPositionForSection, because it fills the positions that method
 * reads.
 */
package com.galvetec.adapters;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvetec.R;
import com.galvetec.interfaces.customPopListener.ItemNewStayListener;

import java.util.ArrayList;
import java.util.List;

public class NewStaySpinnerAdapterSearch extends RecyclerView.Adapter<NewStaySpinnerAdapterSearch.SpinnerHolder>
        implements SectionIndexer {

    private ArrayList<String> mArraylist;
    private ArrayList<String> lastnames;
    private ArrayList<Integer> mSectionPositions;
    private Context context;
    private Dialog dialog;
    private String type = "";
    ItemNewStayListener itemNewStayListener;

    /**
     * Must be set before any row is tapped, since the click handler calls the listener without a
     * null check.
     */
    public void setItemNewStayListener(ItemNewStayListener itemNewStayListener) {
        this.itemNewStayListener = itemNewStayListener;
    }

    public class SpinnerHolder extends RecyclerView.ViewHolder {
        TextView mTextSpinner;

        public SpinnerHolder(View v) {
            super(v);
            mTextSpinner = v.findViewById(R.id.textSpinner);
        }
    }

    public NewStaySpinnerAdapterSearch(Context context, ArrayList<String> arrayList, String type,
                                       Dialog dialog, ArrayList<String> lastnames) {

        this.context = context;
        this.mArraylist = arrayList;
        this.lastnames = lastnames;
        // type is only passed back unchanged with each click.
        this.type = type;
        this.dialog = dialog;
    }

    @Override
    public SpinnerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_pop_up, parent, false);
        return new SpinnerHolder(view);
    }

    @Override
    public void onBindViewHolder(final SpinnerHolder holder, final int position) {
        holder.mTextSpinner.setText(mArraylist.get(position));
        holder.mTextSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs.
                dialog.dismiss();
                String valueOfClickedItem = mArraylist.get(position);
                itemNewStayListener.getItemText(position, valueOfClickedItem, type);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mArraylist.size();
    }

    @Override
    public Object[] getSections() {
        // Builds one section per distinct upper-cased first letter, in order of first appearance,
        // together with the lastnames index where that letter first appears. For example,
        // ["ann","Bob","bea","Cy"] gives sections A, B, C and positions 0, 1, 3. Every entry must
        // be non-empty because charAt(0) is read.
        List<String> sections = new ArrayList<>();
        mSectionPositions = new ArrayList<>();
        for (int i = 0, size = lastnames.size(); i < size; i++) {
            String section = String.valueOf(lastnames.get(i).charAt(0)).toUpperCase();
            if (!sections.contains(section)) {
                sections.add(section);
                mSectionPositions.add(i);
            }
        }
        return sections.toArray(new String[0]);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Maps a section index to the lastnames index saved by the latest getSections call.
        return mSectionPositions.get(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }
}
