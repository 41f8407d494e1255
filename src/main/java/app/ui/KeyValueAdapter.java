/*
 * Binds a list of HashMap rows to the keyvalues layout for a RecyclerView. Each row supplies a
 * left text under "setkiri" and a right text under "setkanan"; a left value of "--" turns the row
 * into a single centred right-hand text. bind sets visibility and alignment on every call because
 * holders are reused between rows.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quasarix.otoreport.R;

import java.util.ArrayList;
import java.util.HashMap;

public class KeyValueAdapter extends RecyclerView.Adapter<KeyValueAdapter.KeyValueViewHolder>   {
    private ArrayList items;

    public KeyValueAdapter(ArrayList items) {
        // The list is kept by reference, not copied, so the caller's later changes show once it
        // notifies the adapter.
        this.items = items;
    }

    @NonNull
    @Override
    public KeyValueViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.keyvalues, parent, false);
        return new KeyValueViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull KeyValueViewHolder holder, final int position) {
        holder.bind((HashMap) items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class KeyValueViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvKiri;
        private final TextView tvKanan, tvIcon;

        public KeyValueViewHolder(View itemView) {
            super(itemView);
            tvKiri = itemView.findViewById(R.id.tv_kiri);
            tvKanan = itemView.findViewById(R.id.tv_kanan);
            tvIcon = itemView.findViewById(R.id.tv_icon);
        }

        public void bind(HashMap data) {
            // Every row must hold a String under "setkiri", since equals is called on it. Both
            // branches set all three views because a recycled holder may still show another row's
            // layout.
            if (((String) data.get("setkiri")).equals("--")) {
                tvKiri.setVisibility(View.GONE);
                tvIcon.setVisibility(View.GONE);
                tvKanan.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            }else{
                tvIcon.setVisibility(View.VISIBLE);
                tvKiri.setVisibility(View.VISIBLE);
                tvKanan.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            }
            tvKiri.setText((CharSequence) data.get("setkiri"));
            tvKanan.setText((CharSequence) data.get("setkanan"));
        }


    }
}
