/*
 * Shows a list of Clothing items, each cell holding the item's image and an optional label for its
 * form. The image is set by the item itself through setToImageView. The label text is found at run
 * time as the string resource named "form_" plus the form number. Item ids are the items' server
 * ids.
 */
package com.cyriren.apparelparis.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyriren.apparelparis.R;
import com.cyriren.apparelparis.models.Clothing;
import com.cyriren.apparelparis.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class DressingAdapter extends BaseAdapter{

	private Context ctx;
	private ArrayList<Clothing> data;
	private ImageLoader imageLoader;
	
	public DressingAdapter(Context context, ArrayList<Clothing> data) {
		super();
		this.ctx    = context;
		this.data   = data;
		this.imageLoader = Utils.getImageLoader(ctx);
	}

    /**
     * Replaces the list only; BaseAdapter does not redraw on its own, so the caller must call
     * notifyDataSetChanged.
     */
    public void setData(ArrayList<Clothing> data) {
        this.data = data;
    }
    
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The server id is the row id, so list ids stay tied to items rather than positions.
		return data.get(position).getServerID();
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;
		if (v == null) {
			v = LayoutInflater.from(ctx).inflate(R.layout.dressing_item, parent, false);
		}
	
		ImageView iv    = (ImageView) v.findViewById(R.id.ivClothing);
		TextView  tv    = (TextView)  v.findViewById(R.id.tvForm);

		Clothing clothing = data.get(position);

        clothing.setToImageView(ctx, iv);

        // A negative form hides the label. For form 3, the lookup is for R.string.form_3.
        if (clothing.getForm() > -1) {
            int idString = (ctx.getResources().getIdentifier("form_"+clothing.getForm(), "string", ctx.getPackageName()));
            tv.setVisibility(View.VISIBLE);
            // getIdentifier returns 0 when no resource has that name; the label then stays visible
            // with whatever text it had, and an error is logged.
            if (idString > 0) tv.setText(ctx.getResources().getString(idString));
            else Log.e("String","No string for form_"+clothing.getForm());
        } else {
            tv.setVisibility(View.GONE);
        }
		
		return v;
	}

}
