/*
 * Shows a list of amenity names, one text row per string, translating each name into the app
 * language through Utils before display. When a name contains a hyphen, only the part before the
 * first hyphen is translated and the rest is appended unchanged.
 */
package com.galvetec.adapters.newStayHomeAdapter.newStaySummary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvetec.R;
import com.galvetec.fonts.TextViewFont;
import com.galvetec.utils.Utils;

import java.util.ArrayList;

public class AdapterAmenityNames extends RecyclerView.Adapter<AdapterAmenityNames.ViewHolder> {

    ArrayList<String> arrayList;
    Context context;

    public AdapterAmenityNames(Context context,ArrayList<String> arrayList) {
        this.context=context;
        this.arrayList=arrayList;
    }

    @NonNull
    @Override
    public AdapterAmenityNames.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_amenity_name, parent, false);

        return new AdapterAmenityNames.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterAmenityNames.ViewHolder holder, int position) {

        String  name=arrayList.get(position);

        // Null or empty names are shown as they are. For "Pets Allowed - 2", split("-", -1) gives
        // "Pets Allowed " and " 2". All spaces are then removed from the first part, giving
        // "PetsAllowed". That is what gets translated, and the result is joined back as translated
        // + " -" + " 2". Only parts[0] and parts[1] are used.
        if (name!=null && !name.equals("")){
            if (name.contains("-")){
                String parts[] =name.split("-", -1);
                String baseName=parts[0];
                baseName=baseName.replace(" ","");
                baseName=Utils.changeLanguageFreeAmenities(baseName,context);
                name=baseName+" -"+parts[1];

            }else{
                name=Utils.changeLanguageFreeAmenities(name,context);
            }

        }
        holder.tv_name_amenity.setText(name);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextViewFont tv_name_amenity;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_name_amenity = itemView.findViewById(R.id.tv_name_amenity);


        }
    }
}
