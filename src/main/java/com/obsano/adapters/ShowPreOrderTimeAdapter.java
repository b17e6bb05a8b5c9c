/*
 * Shows pre-order time slots as rows with the slot's time and a checked or unchecked icon, and
 * lets the user toggle a slot. Checked state is held in two places: the list given to the adapter
 * and the shared static Constants.listRestTimings. A tap sets both to the same new value. That
 * value is the opposite of the static entry's flag, not listArray's, so the two lists must hold
 * the slots in the same order and the static list needs at least as many entries as there are
 * rows. After updating, the tap reports the position and time string to PreOrderTimeListner.
 */
package com.obsano.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsano.R;
import com.obsano.pojo.PreorderTiming.PreorderTiming;
import com.obsano.utils.Constants;

import java.util.List;

public class ShowPreOrderTimeAdapter extends RecyclerView.Adapter<ShowPreOrderTimeAdapter.MyViewHolder>
 implements View.OnClickListener
{
    Context mCtx;
    List<PreorderTiming> listArray;
    PreOrderTimeListner preOrderTimeListner;
    public ShowPreOrderTimeAdapter(Context mCtx, List<PreorderTiming> listArray,PreOrderTimeListner preOrderTimeListner) {
        this.mCtx = mCtx;
        this.listArray = listArray;
        this.preOrderTimeListner=preOrderTimeListner;
    }

    @Override
    public void onClick(View view)
    {

    }

    /**
     * Called after the flags are flipped, on both check and uncheck, with the row index and that
     * slot's time text.
     */
    public interface PreOrderTimeListner
    {
        public void clickonItem(int position,String time);
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_show_preorder_timings,parent,false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position)
    {
        holder.txtName.setText(listArray.get(position).getTime());
        // Logs each row's flag under the isChecked tag at info level on every bind.
        Log.i("isChecked",String.valueOf(listArray.get(position).isChecked()));
        // Binding draws the icon from listArray's flag, while the tap handler below decides from
        // the static list's flag.
        if(listArray.get(position).isChecked())
        {
            holder.imageView.setImageResource(R.drawable.icon_checked);
        }
        else
        {
            holder.imageView.setImageResource(R.drawable.icon_unchecked);
        }
        holder.layoutSelectPreOrderTime.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // For example, if the static entry at position 2 is false, both entries at 2
                // become true and the checked icon shows, and a second tap sets both back to
                // false.
                if(Constants.listRestTimings.get(position).isChecked())
                {
                    Constants.listRestTimings.get(position).setChecked(false);
                    listArray.get(position).setChecked(false);
                    holder.imageView.setImageResource(R.drawable.icon_unchecked);
                }
                else
                {
                    Constants.listRestTimings.get(position).setChecked(true);
                    listArray.get(position).setChecked(true);
                    holder.imageView.setImageResource(R.drawable.icon_checked);
                }
                preOrderTimeListner.clickonItem(position,listArray.get(position).getTime());

            }
        });
    }

    @Override
    public int getItemCount() {
        return listArray.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layoutSelectPreOrderTime;
        TextView txtName;
        ImageView imageView;

        public MyViewHolder(View itemView) {
            super(itemView);

            layoutSelectPreOrderTime = (LinearLayout)itemView.findViewById(R.id.layoutSelectPreOrderTime);
            txtName= (TextView)itemView.findViewById(R.id.txtName);
            imageView= (ImageView)itemView.findViewById(R.id.imageView);
        }
    }
}
