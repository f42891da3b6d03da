/*
 * Grid adapter for choosing clothing items in one of several modes. It holds either catalog items
 * (ClassicClothing, in data) or the user's own items (Clothing, in dataUser). initAdapter and
 * setData pick the list and the mode from the runtime class of the first element: exactly Clothing
 * gives DEL, anything else gives ADD, and setMode can then switch to SINGLE or MULTI. SINGLE and
 * MULTI keep one chosen server id in singleSelected, while ADD and DEL keep a list of ids in
 * selected. Every list method branches on mode to read the matching list, and isSelected sets how
 * bright each cell's selection icon is.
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

import com.cyriren.apparelparis.DressingActivity;
import com.cyriren.apparelparis.R;
import com.cyriren.apparelparis.models.ClassicClothing;
import com.cyriren.apparelparis.models.Clothing;
import com.cyriren.apparelparis.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class DressingEditAdapter extends BaseAdapter {

    private Context ctx;
    /**
     * Stays ADD when the adapter is built from an empty list, since initAdapter then changes
     * nothing.
     */
    private DressingActivity.DressingMode mode = DressingActivity.DressingMode.ADD;
    private ArrayList<ClassicClothing> data;
    private ArrayList<Clothing> dataUser;
    private ArrayList<Integer> selected; //Liste les produits séléctionnés
    /**
     * Holds a server id, with 0 meaning nothing chosen; getSingleSelected treats only positive
     * values as a selection.
     */
    private int singleSelected;
    private ImageLoader imageLoader;

    public DressingEditAdapter(Context context, ArrayList<?> data) {
        super();
        initAdapter(context, data);
    }

    public DressingEditAdapter(Context context, ArrayList<?> data, int selected) {
        super();
        initAdapter(context, data);
        singleSelected = selected;
    }

    /**
     * Preselects by server id. initAdapter must run first, because it creates the selected list
     * that the loop fills.
     */
    public DressingEditAdapter(Context context, ArrayList<?> data, ArrayList<ClassicClothing> selectedList) {
        super();
        initAdapter(context, data);
        for(ClassicClothing cloth : selectedList) {
            this.selected.add(cloth.getServerID());
        }

    }

    private void initAdapter(Context context, ArrayList<?> data) {
        this.ctx    = context;
        // With an empty list both lists stay null and the mode stays ADD, so getCount returns 0.
        if (data.size() > 0){
            // Compares exact classes, so a list of a Clothing subclass is not treated as Clothing.
            // The casts are unchecked, so a wrong element type only fails later, when an element
            // is read as the expected type.
            if (data.get(0).getClass() == Clothing.class){
                mode        = DressingActivity.DressingMode.DEL;
                this.dataUser = (ArrayList<Clothing>) data;
            } else{
                this.data   = (ArrayList<ClassicClothing>)   data;
                mode = DressingActivity.DressingMode.ADD;
            }
        }
        this.selected   = new ArrayList<Integer>();
        imageLoader = Utils.getImageLoader(ctx);
    }

    /**
     * Changing the mode does not move data between lists; SINGLE and MULTI read dataUser, so it
     * must be non-null.
     */
    public void setMode(DressingActivity.DressingMode mode) {
        this.mode = mode;
    }

    /**
     * Returns the adapter's own list, so the caller's changes alter the selection.
     */
    public ArrayList<Integer> getSelected() {
        return selected;
    }

    /**
     * Scans dataUser for the item whose server id equals singleSelected; returns null when nothing
     * is chosen or no item matches.
     */
    public Clothing getSingleSelected() {
        Clothing result = null;
        if (singleSelected > 0) {
            for(Clothing cloth : dataUser) {
                if(cloth.getServerID() == singleSelected) {
                    result = cloth;
                    break;
                }
            }
        }
        return result;
    }

	public void switchSelected(int position) {
		
		int id;

        if (mode == DressingActivity.DressingMode.SINGLE || mode == DressingActivity.DressingMode.MULTI){
            Clothing clothing = dataUser.get(position);
            // Tapping a new item replaces the choice and tapping the chosen one clears it. For
            // example, with singleSelected at 12, tapping the item with id 12 sets it to 0.
            if (singleSelected != clothing.getServerID()) singleSelected = clothing.getServerID();
            else singleSelected = 0;
            notifyDataSetChanged();
        }else{
            // Unlike the single-choice branch, this branch does not call notifyDataSetChanged, so
            // the caller must refresh the grid.
            if (mode == DressingActivity.DressingMode.DEL){
                Clothing clothing = dataUser.get(position);
                id = clothing.getServerID();
            }else{
                ClassicClothing clothing = data.get(position);
                id = clothing.getServerID();
            }

            if(selected.contains(id)){
                // An id is only added when absent, so the loop finds one entry; remove(int)
                // removes by index, and selected.get(i) == id unboxes and compares values.
                for (int i = 0; i<selected.size(); i++){
                    if (selected.get(i) == id) selected.remove(i);
                }
            }else{

                selected.add(id);
            }
        }
	}
	
	public boolean isSelected(int position) {
		int id;

        // SINGLE and MULTI fall through to the same single-id test, and DEL and ADD continue to
        // the list lookup below.
        switch (mode){
            case SINGLE:
            case MULTI:
                Clothing clothing = dataUser.get(position);
                return (clothing.getServerID() == singleSelected);
            case DEL:
                clothing = dataUser.get(position);
                id = clothing.getServerID();
                break;
            default:
                ClassicClothing classicClothing = data.get(position);
                id = classicClothing.getServerID();
                break;
        }

		return selected.contains(id);
	}

    public void setData(ArrayList<?> data) {
        // A null or empty list empties data and drops dataUser but keeps the current mode;
        // getCount then returns 0 through its null checks. No redraw is triggered here.
        if(data != null && data.size() > 0){
            if (data.get(0).getClass() == Clothing.class){
                mode        = DressingActivity.DressingMode.DEL;
                this.dataUser = (ArrayList<Clothing>) data;
            }else{
                this.data   = (ArrayList<ClassicClothing>)   data;
                mode = DressingActivity.DressingMode.ADD;
            }
        }else{
            this.data = new ArrayList<ClassicClothing>();
            this.dataUser = null;
        }
    }
	
	@Override
	public int getCount() {

		int size = 0;

        // The three user-item modes read dataUser and ADD reads data, the same split used by
        // getItem, getItemId and getView.
        if (mode == DressingActivity.DressingMode.DEL || mode == DressingActivity.DressingMode.SINGLE || mode == DressingActivity.DressingMode.MULTI){
            if (dataUser != null) size = dataUser.size();
        }
        else{
            if (data != null ) size = data.size();
        }

        return size;

	}

	@Override
	public Object getItem(int position) {

        if (mode == DressingActivity.DressingMode.DEL || mode == DressingActivity.DressingMode.SINGLE || mode == DressingActivity.DressingMode.MULTI){
            return dataUser.get(position);
        }
        else{
            return data.get(position);
        }
	}

	@Override
	public long getItemId(int position) {
        if (mode == DressingActivity.DressingMode.DEL || mode == DressingActivity.DressingMode.SINGLE || mode == DressingActivity.DressingMode.MULTI){
            return dataUser.get(position).getServerID();
        }
        else{
            return data.get(position).getServerID();
        }
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View 	  v = convertView;
		ImageView iv;
		ImageView ivSelected;
		TextView  tv;
        int form = -1;

		if (v == null) {
			// Inflated in the grid's own context, the activity, whose selectAction and zoomAction
			// the item's android:onClick handlers name.
			v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dressing_edit_item, parent, false);
		}
				
		iv    		= (ImageView) v.findViewById(R.id.ivClothing);
		tv    		= (TextView) v.findViewById(R.id.tvForm);
		ivSelected  = (ImageView) v.findViewById(R.id.ivChecked);
		// Reset first so a recycled cell starts from the placeholder rather than the previous
		// item's picture.
		iv.setImageDrawable(ctx.getResources().getDrawable(R.drawable.placeholder));

        switch (mode){
            case SINGLE:
            case MULTI:
                dataUser.get(position).setToImageView(ctx, iv);
                form = dataUser.get(position).getForm();
                ivSelected.setImageDrawable(ctx.getResources().getDrawable(R.drawable.checkvetementclassique));
                break;
            case DEL:
                dataUser.get(position).setToImageView(ctx, iv);
                form = dataUser.get(position).getForm();
                // DEL shows a delete icon on each cell, and the other modes show a check.
                ivSelected.setImageDrawable(ctx.getResources().getDrawable(R.drawable.supprimer));
                break;
            default:
                data.get(position).setToImageView(ctx, iv);
                form = data.get(position).getForm();
                ivSelected.setImageDrawable(ctx.getResources().getDrawable(R.drawable.checkvetementclassique));
                break;
        }

        if (form > -1) {
            int idString = (ctx.getResources().getIdentifier("form_"+form, "string", ctx.getPackageName()));
            tv.setVisibility(View.VISIBLE);
            if (idString > 0) tv.setText(ctx.getResources().getString(idString));
            else Log.e("String","No string for form_"+form);
        } else {
            tv.setVisibility(View.GONE);
        }
		
		
		// Chosen items show the icon at full opacity and the others at 0.3.
		float alpha = isSelected(position) ? 1 : 0.3f;
        // The position is stored as a tag so that code receiving these views can read back which
        // item they belong to with getTag.
        tv.setTag(position);
        ivSelected.setTag(position);

		ivSelected.setAlpha(alpha);
		
		return v;
	}

}
