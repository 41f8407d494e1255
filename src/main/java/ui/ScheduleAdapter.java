/*
 * Adapts a list of string maps to list rows. getView reuses a recycled row or inflates row_jadwal,
 * copies five map values into its text views, then styles the row one way for the "showmore" entry
 * and another way for ordinary entries.
 */
package ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasarix.otoreport.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Binds schedule rows from string maps into row_jadwal views. The hidden option text holds the
 * row's iddata, which the list's click handler reads; kode2 shows the destination.
 */
public class ScheduleAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Raw list; every element must be a HashMap of strings holding an "iddata" key, or getView
     * fails on the cast or on the comparison.
     */
    private ArrayList items;
    private LayoutInflater inflater = null;

    public ScheduleAdapter(Activity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return items.size();
    }

    /**
     * Returns the position, not the row map.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            // Inflated with no parent, so the layout root's own layout params are dropped and the
            // list view supplies its own.
            rowView = inflater.inflate(R.layout.row_jadwal, null);
        }

        TextView txtOption = (TextView) rowView.findViewById(R.id.option);
        TextView txtJenis = (TextView) rowView.findViewById(R.id.jenisjadwal);
        TextView txtWaktu = (TextView) rowView.findViewById(R.id.waktujadwal);
        TextView txtTujuan = (TextView) rowView.findViewById(R.id.kode2);
        TextView txtKeterangan = (TextView) rowView.findViewById(R.id.keterangan);
        TextView txtMenu = (TextView) rowView.findViewById(R.id.tv_option);
        View bubble = rowView.findViewById(R.id.bubble);

        HashMap<String, String> row = (HashMap<String, String>) items.get(position);

        txtOption.setText(row.get("iddata"));
        txtJenis.setText(row.get("jenisjadwal"));
        txtWaktu.setText(row.get("waktujadwal"));
        txtTujuan.setText(row.get("tujuan"));
        txtKeterangan.setText(row.get("keterangan"));

        // The "showmore" row shows only its centered label. Both branches set every property,
        // because rows are recycled.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) txtJenis.getLayoutParams();
        // For example, a map with iddata "showmore" gets the showmore background, hides tv_option
        // and centers jenisjadwal; any other iddata clears the background and shows tv_option
        // again.
        if (row.get("iddata").equals("showmore")) {
            bubble.setBackgroundResource(R.drawable.showmore);
            txtMenu.setVisibility(View.GONE);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else {
            bubble.setBackgroundResource(0);
            txtMenu.setVisibility(View.VISIBLE);
            // A value of 0 removes the centering rule that a recycled "showmore" row may still
            // carry.
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
        }
        // Set back so the row is laid out again with the changed rule.
        txtJenis.setLayoutParams(layoutParams);
        return rowView;
    }
}
