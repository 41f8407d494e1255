/*
 * Shows text labels in a RecyclerView, one item_frequency row per label, and tints the row at the
 * selected position in a different color. The host sets the selection and receives each tap
 * through the listener, which gets the current position, the label and the tapped view.
 */
package com.quasarix.otoreport;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * A row of frequency labels. A tap reports the label's index to the listener; the selected
 * position is drawn apart from the others.
 */
public class FrequencyAdapter extends RecyclerView.Adapter<FrequencyAdapter.LabelViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int idx, String label, View v);
    }

    /**
     * Raw list read by position; each element must be a String, or binding throws
     * ClassCastException.
     */
    private final ArrayList labels;
    private final OnItemClickListener listener;
    /**
     * -1 matches no position, so nothing is highlighted until a selection is set.
     */
    private int selectedPosition = -1;

    public FrequencyAdapter(ArrayList labels, OnItemClickListener listener) {
        this.labels = labels;
        this.listener = listener;
    }

    /**
     * Only stores the index. Colors change when rows are bound again, so the caller must ask for a
     * rebind, for instance with notifyDataSetChanged.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @NonNull
    @Override
    public LabelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_frequency, parent, false);
        return new LabelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LabelViewHolder holder, int position) {
        String label = (String) labels.get(position);
        holder.tvFrequency.setText(label);
        holder.tvFrequency.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(),
                position == selectedPosition ? R.color.frequency_selected : R.color.frequency_normal));
        // The index is read at tap time rather than captured at bind time, so it follows moves in
        // the list; the label is the one bound here.
        holder.tvFrequency.setOnClickListener(v -> listener.onItemClick(holder.getAdapterPosition(), label, v));
    }

    @Override
    public int getItemCount() {
        return labels.size();
    }

    public static class LabelViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvFrequency;

        public LabelViewHolder(View itemView) {
            super(itemView);
            tvFrequency = itemView.findViewById(R.id.tv_frequency);
        }
    }
}
