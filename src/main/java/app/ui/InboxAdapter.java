/*
 * Feeds a list view from a list of string maps, one map per row, inflating a card layout and
 * restyling it for each row. getView picks one of three looks from the row's values: a centred
 * "showmore" entry, an "outbox" message pushed to the left, or any other message pushed to the
 * right with a background chosen by its status. Because the list view recycles rows, the two
 * message branches set visibility, backgrounds and alignment rules both ways rather than relying
 * on whatever the reused view last showed.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quasarix.otoreport.R;

import java.util.ArrayList;
import java.util.HashMap;

public class InboxAdapter extends BaseAdapter {
    /**
     * Raw list whose elements getView casts to HashMap<String, String>; an element of any other
     * type throws ClassCastException when its row is drawn.
     */
    private ArrayList items;
    private LayoutInflater inflater = null;
    private Activity activity;

    /**
     * Holds the caller's list by reference, and looks up the inflater once so every getView call
     * reuses it.
     */
    public InboxAdapter(Activity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The row count is the list size, so an empty list shows no rows.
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
        // A new card is inflated only when the list view has no recycled row to hand over;
        // otherwise the reused row is restyled by the code below.
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.inboxcard, null);
        }

        TextView txtId = (TextView) rowView.findViewById(R.id.idp);
        TextView txtTime = (TextView) rowView.findViewById(R.id.timep);
        TextView txtMessage = (TextView) rowView.findViewById(R.id.txtTes);
        TextView txtNama = (TextView) rowView.findViewById(R.id.namap);
        LinearLayout linearKode = (LinearLayout) rowView.findViewById(R.id.kodefornicep);
        LinearLayout linearLayoutchat = (LinearLayout) rowView.findViewById(R.id.harga);
        View linearLayout = rowView.findViewById(R.id.bubble);
        linearLayout.setPadding(linearLayout.getPaddingLeft(), linearLayout.getPaddingTop()
                ,linearLayout.getPaddingRight(), linearLayout.getPaddingBottom());

        // Every map must contain "iddata", because its value is compared with equals below and a
        // missing key throws NullPointerException.
        HashMap<String, String> row = (HashMap<String, String>) items.get(position);

        txtId.setText(row.get("iddata"));
        txtTime.setText(row.get("tgl"));
        txtMessage.setText(row.get("pesan"));

        // A "showmore" row turns the name text into a centred label over the showmore background
        // and hides the code block.
        if (row.get("iddata").equals("showmore")) {
            txtNama.setGravity(Gravity.CENTER);
            txtNama.setText(row.get("kode"));
            txtNama.setTextColor(ContextCompat.getColor(activity, R.color.black));
            txtNama.setTypeface(null, Typeface.NORMAL);
            linearLayout.setBackgroundResource(R.drawable.showmore);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) txtNama.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            txtNama.setLayoutParams(layoutParams);
            txtNama.setVisibility(View.VISIBLE);
            linearKode.setVisibility(View.GONE);
        } else {
            // Message rows hide the name label and show the code block; they must carry "jenis",
            // and rows that are not "outbox" must also carry "status", or equals throws
            // NullPointerException.
            txtNama.setVisibility(View.GONE);
            linearKode.setVisibility(View.VISIBLE);
            // Outbox rows hide the label block, take the outbox background and push the chat box,
            // code block, time and message to the left.
            if (row.get("jenis").equals("outbox")) {
                LinearLayout linearLayoutLabel = (LinearLayout) rowView.findViewById(R.id.labelNikePUMA);
                linearLayoutLabel.setVisibility(View.GONE);
                linearLayoutchat.setBackgroundResource(R.drawable.balukoutbox);
                LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) linearLayoutchat.getLayoutParams();
                layoutParams1.gravity = Gravity.LEFT;
                linearLayoutchat.setLayoutParams(layoutParams1);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) linearKode.getLayoutParams();
                // Passing 0 removes ALIGN_PARENT_RIGHT before ALIGN_PARENT_LEFT is added; a
                // recycled row last drawn as an incoming message would otherwise keep both rules.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                linearKode.setLayoutParams(layoutParams);
                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) txtTime.getLayoutParams();
                layoutParams2.gravity = Gravity.LEFT;
                txtTime.setLayoutParams(layoutParams2);

                LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) txtMessage.getLayoutParams();
                layoutParams3.gravity = Gravity.LEFT;
                txtMessage.setLayoutParams(layoutParams3);
            } else {
                // Status "9" gets its own background and shows the label block; any other status
                // uses the plain background and hides the label.
                if (row.get("status").equals("9")) {
                    linearLayoutchat.setBackgroundResource(R.drawable.balupumabox);
                    LinearLayout linearLayoutLabel = (LinearLayout) rowView.findViewById(R.id.labelNikePUMA);
                    linearLayoutLabel.setVisibility(View.VISIBLE);
                } else {
                    linearLayoutchat.setBackgroundResource(R.drawable.balukbox);
                    LinearLayout linearLayoutLabel = (LinearLayout) rowView.findViewById(R.id.labelNikePUMA);
                    linearLayoutLabel.setVisibility(View.GONE);
                }
                LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) linearLayoutchat.getLayoutParams();
                layoutParams1.gravity = Gravity.RIGHT;
                linearLayoutchat.setLayoutParams(layoutParams1);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) linearKode.getLayoutParams();
                // The mirror of the outbox case: the left rule is cleared with 0 before the right
                // rule is added, so a recycled outbox row does not keep both.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                linearKode.setLayoutParams(layoutParams);
                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) txtTime.getLayoutParams();
                layoutParams2.gravity = Gravity.RIGHT;
                txtTime.setLayoutParams(layoutParams2);

                LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) txtMessage.getLayoutParams();
                layoutParams3.gravity = Gravity.RIGHT;
                txtMessage.setLayoutParams(layoutParams3);
            }
            // Both message branches clear the bubble's background, so a recycled row that last
            // showed a "showmore" entry loses that drawable.
            linearLayout.setBackgroundResource(0);
        }
        return rowView;
    }
}
