/*
 * Feeds a list view from a list of string maps, one per reward row, filling a card's text fields
 * and styling the card by row type. A "showmore" row gets a centred, black, normal-weight title
 * over the showmore background. Other rows get a bold purple title at top-start and a description
 * colour picked by status. Status "0" uses an outline background; any other status alternates
 * between no background on odd positions and the noborder drawable on even ones.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quasarix.otoreport.R;

import java.util.ArrayList;
import java.util.HashMap;

public class RewardHistoryAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Raw list whose elements getView casts to HashMap<String, String>; any other element type
     * throws ClassCastException when its row is drawn.
     */
    private ArrayList items;
    private LayoutInflater inflater = null;

    public RewardHistoryAdapter(Activity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Tests the lowest bit: 3 & 1 is 1, so row 3 is odd, and 4 & 1 is 0, so row 4 is even.
     */
    boolean isOddPosition(int position) {
        return (position & 0b1) != 0;
    }

    /**
     * The row count is the list size, so an empty list shows nothing.
     */
    public int getCount() {
        return items.size();
    }
    public Object getItem(int position) {
        return position;
    }
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // A card is inflated only when no recycled row is handed in; reused rows are fully
        // restyled below.
        if (rowView == null)
            rowView = inflater.inflate(R.layout.reward_history_card, null);

        TextView txtHadiah = (TextView) rowView.findViewById(R.id.txtHadiahP);
        TextView txtKeterangan = (TextView) rowView.findViewById(R.id.keterangan);
        TextView txtTukar = (TextView) rowView.findViewById(R.id.tgl_tukar);
        TextView txtId = (TextView) rowView.findViewById(R.id.etId);
        TextView txtPoin = (TextView) rowView.findViewById(R.id.poin);
        View relativeLayout = rowView.findViewById(R.id.bubble);

        // Every map needs "kodedata", and rows other than "showmore" also need "selesai"; a
        // missing key makes equals throw NullPointerException.
        HashMap<String, String> row = (HashMap<String, String>) items.get(position);

        // Read for every row, but only the non-showmore branch uses it to choose the background
        // and description colour.
        String status = row.get("selesai");
        relativeLayout.setPadding(relativeLayout.getPaddingLeft(), relativeLayout.getPaddingTop()
                ,relativeLayout.getPaddingRight(), relativeLayout.getPaddingBottom());
        txtHadiah.setText(row.get("hadiah"));
        txtTukar.setText(row.get("tgl_tukar"));
        txtPoin.setText(row.get("poin"));
        txtId.setText(row.get("kodedata"));
        txtKeterangan.setText(row.get("keterangan"));
        // Rows are recycled, so each branch sets the title's gravity, colour, typeface and both
        // centering rules. The else branch clears those rules by passing 0. Dropping either side
        // leaves a reused row with the previous row's style.
        RelativeLayout.LayoutParams layoutParams = null;
        if (row.get("kodedata").equals("showmore")) {
            txtHadiah.setGravity(Gravity.CENTER);
            txtHadiah.setTextColor(ContextCompat.getColor(activity, R.color.black));
            txtHadiah.setTypeface(null, Typeface.NORMAL);
            txtKeterangan.setTextColor(ContextCompat.getColor(activity, R.color.black));
            relativeLayout.setBackgroundResource(R.drawable.showmore);
            layoutParams = (RelativeLayout.LayoutParams) txtHadiah.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        } else {
            // Holds the colour resource picked per status and applied to the description once the
            // branch is done.
            int forText = 0;
            if (status.equals("0")) {
                relativeLayout.setBackgroundResource(R.drawable.outlinenoprogress);
                forText = R.color.status_0;
            } else if (status.equals("1")) {
                if (isOddPosition(position)) {
                    relativeLayout.setBackgroundResource(0);
                } else {
                    relativeLayout.setBackgroundResource(R.drawable.noborder);
                }
                forText = R.color.status_1;
            } else {
                if (isOddPosition(position)) {
                    relativeLayout.setBackgroundResource(0);
                } else {
                    relativeLayout.setBackgroundResource(R.drawable.noborder);
                }
                forText = R.color.status_2;
            }
            txtKeterangan.setTextColor(ContextCompat.getColor(activity, forText));
            txtHadiah.setGravity(Gravity.START | Gravity.TOP);
            txtHadiah.setTextColor(ContextCompat.getColor(activity, R.color.purple));
            txtHadiah.setTypeface(null, Typeface.BOLD);
            layoutParams = (RelativeLayout.LayoutParams) txtHadiah.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
        }
        // Applied once after both branches so the rules added or cleared above take effect on the
        // title.
        txtHadiah.setLayoutParams(layoutParams);
        return rowView;
    }
}
