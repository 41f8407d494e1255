/*
 * Fills a ListView with transaction rows from a list of HashMap<String, String> using the
 * row_trans layout. getView reuses convertView when given, sets five text fields from the row map,
 * then styles the row in one of two ways: a row whose "idmutasi" is "showmore" gets a centred,
 * plain amount and its own background, while other rows get a bold amount and a description colour
 * and background picked from "jenis". Each branch sets gravity, colour, typeface, background,
 * suffix and centring rules, so a recycled view never keeps the style of an earlier row.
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

public class TransactionAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList items;
    private LayoutInflater inflater = null;

    public TransactionAdapter(Activity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
        inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    /**
     * Tests the lowest bit: row 3 gives 3 & 1 = 1, odd; row 4 gives 0, even.
     */
    boolean isOddRow(int row) {
        return (row & 1) != 0;
    }
    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (convertView == null) {
            // A new row is inflated only when the ListView has no recycled view to offer.
            rowView = inflater.inflate(R.layout.row_trans, null);
        }

        TextView idmutasi = (TextView) rowView.findViewById(R.id.idmutasi);
        TextView jumlah = (TextView) rowView.findViewById(R.id.jumlah);
        TextView keterangan = (TextView) rowView.findViewById(R.id.keterangan);
        TextView tanggal = (TextView) rowView.findViewById(R.id.tanggal_mutasi);
        TextView saldo = (TextView) rowView.findViewById(R.id.saldo_mutasi);
        TextView suffix = (TextView) rowView.findViewById(R.id.suffix);
        View layoutMutasi = rowView.findViewById(R.id.layoutMutasi);

        // Each map must hold "idmutasi", and rows other than "showmore" must also hold "jenis",
        // because equals is called on both values.
        HashMap<String, String> row = (HashMap<String, String>) items.get(position);

        idmutasi.setText(row.get("idmutasi"));
        jumlah.setText(row.get("jumlah"));
        keterangan.setText(row.get("keterangan"));
        tanggal.setText(row.get("tanggal"));
        saldo.setText(row.get("saldo"));

        String kredit = row.get("jenis");
        String piutang = row.get("piutang");

        int paddingleft = layoutMutasi.getPaddingLeft();
        int paddingtop = layoutMutasi.getPaddingTop();
        int paddingright = layoutMutasi.getPaddingRight();
        int paddingbottom = layoutMutasi.getPaddingBottom();
        layoutMutasi.setPadding(paddingleft , paddingtop, paddingright, paddingbottom);

        // The "showmore" row has no colour logic of its own; it only centres the amount and clears
        // the suffix.
        if (row.get("idmutasi").equals("showmore")) {
            jumlah.setGravity(Gravity.CENTER);
            jumlah.setTextColor(ContextCompat.getColor(this.activity, R.color.darktel));
            jumlah.setTypeface(null, Typeface.NORMAL);
            keterangan.setTextColor(ContextCompat.getColor(this.activity, R.color.brown));

            layoutMutasi.setBackgroundResource(R.drawable.transback2);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) jumlah.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            jumlah.setLayoutParams(params);
            suffix.setText("");
        } else {
            jumlah.setGravity(Gravity.START | Gravity.TOP);
            jumlah.setTextColor(ContextCompat.getColor(this.activity, R.color.darkbl));
            jumlah.setTypeface(null, Typeface.BOLD);

            int resColor;
            // "G" rows use brownlb and transback3 at any position; "T" rows use green and every
            // other value uses brown, both alternating transback1 and transback0 by position, so a
            // "T" row at position 2 gets transback0.
            if (kredit.equals("G")) {
                resColor = R.color.brownlb;
                layoutMutasi.setBackgroundResource(R.drawable.transback3);
            }else if (kredit.equals("T")) {
                resColor = R.color.green;
                // odd and even rows use different backgrounds
                if (isOddRow(position)) {
                    layoutMutasi.setBackgroundResource(R.drawable.transback1);
                }else{
                    layoutMutasi.setBackgroundResource(R.drawable.transback0);
                }
            }else{
                resColor = R.color.brown;
                if (isOddRow(position)) {
                    layoutMutasi.setBackgroundResource(R.drawable.transback1);
                }else{
                    layoutMutasi.setBackgroundResource(R.drawable.transback0);
                }
            }
            // The suffix is the R.string.belumlunas text in parentheses only when "jenis" and
            // "piutang" are both "1"; "piutang" is read only when "jenis" is "1".
            if (kredit.equals("1") && piutang.equals("1")) {
                suffix.setText("(" + activity.getString(R.string.belumlunas) + ")");
            } else {
                suffix.setText("");
            }

            keterangan.setTextColor(ContextCompat.getColor(this.activity, resColor));

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) jumlah.getLayoutParams();
            // A subject of 0 removes the centring rules that a recycled "showmore" row may have
            // added to the amount.
            params.addRule(RelativeLayout.CENTER_HORIZONTAL,0);
            params.addRule(RelativeLayout.CENTER_VERTICAL,0);
            jumlah.setLayoutParams(params);
        }
        return rowView;
    }
}
