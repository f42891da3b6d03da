/*
 * Displays the user's stored clothes by category and lets them browse, delete, add catalogue
 * items, or pick one or several garments to return to a calling activity. A category button goes
 * to typeAction, which records the type and calls updateUI. updateUI reloads data from the local
 * Clothing store and, based on dressingMode, calls a set*Mode method that builds a grid adapter
 * and opens the contextual action bar. Its save button either calls the webservice or finishes
 * with a result. The webservice replies reload the local dressing and call updateUI again.
 * setShowMode clears dressingEditAdapter and setEditMode clears dressingAdapter, and the click
 * handlers check which one is set.
 */
package com.cyriren.apparelparis;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyriren.apparelparis.adapter.DressingAdapter;
import com.cyriren.apparelparis.adapter.DressingEditAdapter;
import com.cyriren.apparelparis.models.ClassicClothing;
import com.cyriren.apparelparis.models.Clothing;
import com.cyriren.apparelparis.models.Profile;
import com.cyriren.apparelparis.utils.Constants;
import com.cyriren.apparelparis.webservices.Webservice;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * Receives webservice replies and grid item clicks for the activity. The mode comes from the
 * intent only when the activity was started for a result.
 */
public class DressingActivity extends AppCompatActivity implements Webservice.WebserviceListener, AdapterView.OnItemClickListener {
    /**
     * Each constant's string equals its own name, so toString and fromString round-trip.
     */
    public enum DressingMode {
        // Allowed values
        ADD  ("ADD"),
        SHOW ("SHOW"),
        DEL  ("DEL"),
        SINGLE  ("SINGLE"),
        MULTI("MULTI");

        private String mode;

        DressingMode(String mode) {
            this.mode = mode;
        }

        @Override
        public String toString() {
            return mode;
        }

        /**
         * valueOf matches the constant name exactly, so any other "DressingMode" extra makes
         * onCreate throw IllegalArgumentException.
         */
        public static DressingMode fromString(String str) {
            return DressingMode.valueOf(str);
        }
    }

    /**
     * Non-null while a contextual bar is open. setActionMode checks it before starting another
     * bar, and both onDestroyActionMode and the add or delete reply reset it to null.
     */
    private ActionMode mActionMode;
    private GridView gridClothes;
    /**
     * Assigned only in onCreateActionMode, so it stays null until the first action mode opens.
     */
    private MenuItem okMenuItem;
    /**
     * Rows of the current category from the local Clothing store; each updateUI call replaces the
     * list.
     */
    private ArrayList<Clothing> data;
    private DressingAdapter dressingAdapter;
    private DressingEditAdapter dressingEditAdapter;
    /**
     * The type parsed from the last category button. TYPE_HAUT_CAT stands for every id in
     * TYPE_HAUT at once.
     */
    private int currentType = Constants.ClothesType.TYPE_HAUT_CAT;
    /**
     * Resource id of the highlighted category button. 0 means none yet, which is why typeAction
     * checks for a value greater than 0.
     */
    private int selectedCategory = 0;
    /**
     * Picks for MULTI mode, carried across category switches; updateSelectedMulti keeps out
     * garments that clash with each other.
     */
    private ArrayList<Clothing> selectedMulti;

    private DressingMode dressingMode = DressingMode.SHOW;
    private RelativeLayout zoomLayout;
    /**
     * False while the zoom overlay is open; read whenever the options menu or the action bar menu
     * is built.
     */
    private boolean showButtons = true;
    /**
     * Catalogue items of the current category that the user does not already own;
     * setClassicAddMode rebuilds it.
     */
    private ArrayList<ClassicClothing> dataClassic;
    /**
     * Catalogue items picked in ADD mode, carried across category switches.
     */
    private ArrayList<ClassicClothing> selectedAdd;
    /**
     * Whether the help banner may still appear. selectAction clears it on the first tap, and
     * choosing "add from classic" sets it again.
     */
    private boolean mExplainLayoutVisible = true;
    private RelativeLayout mExplainLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dressing);
        if (getSupportActionBar() != null){
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }

        // The lists are created before the adapter, so DressingAdapter never gets a null list.
        data = new ArrayList<>();
        dataClassic = new ArrayList<>();
        selectedMulti = new ArrayList<>();
        selectedAdd = new ArrayList<>();

        gridClothes = (GridView) findViewById(R.id.gridClothes);
        // Starts on an empty list; the typeAction call at the end of onCreate replaces the
        // adapter.
        dressingAdapter = new DressingAdapter(getBaseContext(), data);
        gridClothes.setAdapter(dressingAdapter);
        gridClothes.setOnItemClickListener(this);
        updateCategories();

        // getCallingActivity is null for a plain startActivity launch, so the mode extra is
        // honoured only when a caller expects a result.
        if(getCallingActivity() != null && getIntent().hasExtra("DressingMode")){
            this.dressingMode = DressingMode.fromString(getIntent().getStringExtra("DressingMode"));
        }
        else {
            dressingMode = DressingMode.SHOW;
        }

        mExplainLayoutVisible = true;
        mExplainLayout = (RelativeLayout) findViewById(R.id.rl_explain);
        // Hidden here; only setMultiMode and setClassicAddMode can show it again.
        mExplainLayout.setVisibility(View.GONE);

        // Must run last. It calls updateUI, which switches on dressingMode and may show
        // mExplainLayout, so both have to be set first.
        typeAction(findViewById(R.id.btn_haut_0));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, and the grid keeps its current contents.
        if(resultCode == RESULT_OK){
            if(requestCode == AddClothingManually.RESULT_BACK_DRESSING){
                // This is the request code used to open AddClothingManually. On success the
                // dressing is reloaded from the server.
                Webservice.getDressing(this, getBaseContext());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Tints the back arrow black with MULTIPLY; called when the contextual bar is created.
     */
    private void updateHomeAsUpIndicatorColor(){
        if(getSupportActionBar() != null){
            Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
            if (upArrow != null) {
                upArrow.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
                getSupportActionBar().setHomeAsUpIndicator(upArrow);
            }
        }
    }

    public void cancelAction(View sender){

    }

    public void confirmAction(View sender){

    }

    /**
     * Joins every id in TYPE_HAUT into an OR filter, then removes the trailing " OR" (3
     * characters). With ids 1 and 2 this gives " type = 1 OR type = 2". Other categories use one
     * equality filter.
     */
    private void updateUI(){
        if (this.currentType == Constants.ClothesType.TYPE_HAUT_CAT){
            String queryString = "";
            for (Integer id : Constants.ClothesType.TYPE_HAUT){
                queryString += " type = " + id + " OR";
            }
            queryString = queryString.substring(0,queryString.length()-3);
            this.data = new ArrayList<>(Clothing.find(getBaseContext(), queryString));
        }
        else {
            this.data = new ArrayList<>(Clothing.find(getBaseContext(), "type = " + Integer.toString(this.currentType)));
        }

        // ADD builds its grid from dataClassic, so the data just loaded is not shown in that mode.
        switch (dressingMode){
            case ADD:
                setClassicAddMode();
                break;
            case DEL:
                setRemoveMode();
                break;
            case SINGLE:
                setSingleMode();
                break;
            case MULTI:
                setMultiMode();
                break;
            case SHOW:
            default :
                setShowMode();
                break;
        }
    }

    /**
     * Reads the stored profile. Only Profile.MALE hides the three female-only category buttons;
     * any other value keeps them all.
     */
    private void updateCategories(){
        Profile profile = Profile.load(getBaseContext());
        if(profile.getSexe() == Profile.MALE){
            // hide female only clothes
            View cat = findViewById(R.id.btn_jupe_14);
            cat.setVisibility(View.GONE);
            findViewById(R.id.btn_robe_13).setVisibility(View.GONE);
            findViewById(R.id.btn_sac_11).setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dressing, menu);
        // While the zoom overlay is open, showButtons is false and both items are hidden.
        // toggleMenu calls invalidateOptionsMenu to rerun this method.
        menu.findItem(R.id.action_add).setVisible(showButtons);
        menu.findItem(R.id.action_remove).setVisible(showButtons);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            case R.id.action_add:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.txt_dressing_add_type)
                        .setItems(R.array.dressing_add_types, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the index of the chosen row in
                                // R.array.dressing_add_types.
                                switch (which) {
                                    case 0:
                                        // add from the classic clothes database
                                        dressingMode = DressingMode.ADD;
                                        mExplainLayoutVisible = true;
                                        setClassicAddMode();
                                        break;
                                    case 1:
                                        // add a custom clothing
                                        Intent intent = new Intent(DressingActivity.this, AddClothingManually.class);
                                        // The same code is checked in onActivityResult, which
                                        // reloads the dressing on success.
                                        startActivityForResult(intent, AddClothingManually.RESULT_BACK_DRESSING);
                                        break;
                                    default :
                                        break;
                                }
                            }
                        });
                builder.create().show();
                break;
            case R.id.action_remove:
                // updateUI reloads the category and enters setRemoveMode through the mode switch.
                dressingMode = DressingMode.DEL;
                updateUI();
                break;
            default :
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onWebserviceGetData(int result, String page, JSONObject json) {
        // Replies to the add and delete calls both trigger a reload from the server. updateUI runs
        // only when that reload's reply arrives in the branch below.
        if(page.equals("addVetementClassiqueArray.php") || page.equals("deleteVetementArray.php")){
            // The added classics are in the dressing now, so no later grid preselects them.
            if(page.equals("addVetementClassiqueArray.php")) selectedAdd.clear();
            Webservice.getDressing(this, getBaseContext());
            // Must be set before mActionMode.finish(), because onDestroyActionMode branches on
            // dressingMode. With SHOW set, it returns to the grid instead of finishing the
            // activity.
            dressingMode = DressingMode.SHOW;
            if(mActionMode != null){
                mActionMode.finish();
                mActionMode = null;
            }
        }
        else if (page.equals("getVetementUtilisateur.php")){
            // optJSONObject returns null when the key is missing or is not an object, so
            // updateDressing may receive null.
            JSONObject dressingJson = json.optJSONObject("dressing");
            Clothing.updateDressing(dressingJson, getBaseContext());
            updateUI();
        }
    }

    @Override
    public void onWebserviceGetError(int result, String page, JSONObject json) {
        // A result of zero or less shows no message, but the grid is still rebuilt below.
        if(result > 0){
            // The message comes from a string resource named "error_<result>", e.g. error_105. A
            // code without one shows nothing.
            ApparelParisActivity.showError(this, result);

            if(result == 105){
                // Code 105 passes null to updateDressing, the same call a reply without a
                // "dressing" object makes.
                Clothing.updateDressing(null, getBaseContext());
            }
        }
        // Runs for every error so the grid matches whatever the local store holds after the
        // failure.
        updateUI();
    }

    /**
     * Merges the current grid's single pick into selectedMulti and drops any earlier pick it
     * cannot be worn with. For example, if selectedMulti holds trousers and a top and a dress is
     * picked, both are dropped and the dress is appended. With no pick, selectedMulti is
     * unchanged.
     */
    private void updateSelectedMulti(){
        Clothing selected = dressingEditAdapter.getSingleSelected();
        if(selected != null) {
            ArrayList<Clothing> newList = new ArrayList<>();
            for(Clothing c : selectedMulti){
                boolean ignored = false;
                // Only one garment per type is kept, so a new pick replaces the old one of that
                // type.
                if(c.getType() == selected.getType()){
                    // remove with same category
                    ignored = true;
                }
                else if(Arrays.asList(Constants.ClothesType.TYPE_HAUT).contains(selected.getType())
                        && c.getType() == Constants.ClothesType.TYPE_ROBE){
                    // remove dress if select top
                    ignored = true;
                }
                else if(selected.getType() == Constants.ClothesType.TYPE_PANTALON && (c.getType() == Constants.ClothesType.TYPE_SHORT
                        || c.getType() == Constants.ClothesType.TYPE_JUPE || c.getType() == Constants.ClothesType.TYPE_ROBE)){
                    // remove other bottoms or dress if select a bottom
                    ignored = true;
                }
                else if(selected.getType() == Constants.ClothesType.TYPE_SHORT && (c.getType() == Constants.ClothesType.TYPE_PANTALON
                        || c.getType() == Constants.ClothesType.TYPE_JUPE || c.getType() == Constants.ClothesType.TYPE_ROBE)){
                    // remove other bottoms or dress if select a bottom
                    ignored = true;
                }
                else if(selected.getType() == Constants.ClothesType.TYPE_JUPE && (c.getType() == Constants.ClothesType.TYPE_PANTALON
                        || c.getType() == Constants.ClothesType.TYPE_SHORT || c.getType() == Constants.ClothesType.TYPE_ROBE)){
                    // remove other bottoms or dress if select skirt
                    ignored = true;
                }
                else if(selected.getType() == Constants.ClothesType.TYPE_ROBE && (Arrays.asList(Constants.ClothesType.TYPE_HAUT).contains(c.getType())
                        || c.getType() == Constants.ClothesType.TYPE_PANTALON || c.getType() == Constants.ClothesType.TYPE_JUPE
                        || c.getType() == Constants.ClothesType.TYPE_SHORT)){
                    // remove top, trousers, skirt, short if select dress
                    ignored = true;
                }
                // Kept items stay in their order, and the new pick is always appended last.
                if (!ignored) newList.add(c);
            }
            selectedMulti = newList;
            selectedMulti.add(selected);
        }
    }

    public void typeAction(View sender){
        // Saves the MULTI pick before the category changes, because setEditMode will build a new
        // adapter.
        if(dressingMode == DressingMode.MULTI && dressingEditAdapter != null){
            updateSelectedMulti();
        }
        // Before the category changes, the current grid's selection is carried over so picks in
        // other categories survive the adapter being rebuilt. MULTI moves it into selectedMulti;
        // ADD keeps in selectedAdd only what the grid still has selected, then adds the new picks
        // by matching server IDs against dataClassic.
        if(dressingMode == DressingMode.ADD && dressingEditAdapter != null){
            ArrayList<Integer> addedIds = new ArrayList<>();
            // Walks backwards so that remove(i) does not shift entries that have not been checked
            // yet.
            for (int i = selectedAdd.size() - 1; i >= 0; i--){
                // Keeps only entries whose server ID the adapter still reports as selected.
                if(!dressingEditAdapter.getSelected().contains(selectedAdd.get(i).getServerID())) selectedAdd.remove(i);
            }
            for (ClassicClothing clothing : selectedAdd) addedIds.add(clothing.getServerID());
            // IDs already held are skipped, so an item cannot be added twice. New IDs are resolved
            // through dataClassic, which holds the catalogue items currently shown.
            for (int id : dressingEditAdapter.getSelected()){
                if(!addedIds.contains(id)) {
                    for (ClassicClothing clothing : dataClassic) {
                        if(clothing.getServerID() == id)
                            selectedAdd.add(clothing);
                    }
                }
            }
        }

        // reset last category button
        if(selectedCategory > 0){
            String[] arr = getResources().getResourceName(selectedCategory).split("_");
            ImageButton current = (ImageButton)findViewById(this.selectedCategory);
            if(current != null){
                // getIdentifier returns 0 when no drawable has that name, and getDrawable then
                // throws Resources.NotFoundException.
                current.setImageDrawable(getResources().getDrawable(getResources().getIdentifier(arr[1]+"_dressing", "drawable", getPackageName())));
            }
        }

        // Button ids follow btn_<name>_<type>. The resource name
        // "com.cyriren.apparelparis:id/btn_haut_0" splits on "_" into arr[1] = "haut", the
        // drawable stem, and arr[2] = "0", the clothing type. An extra underscore in an id name
        // shifts these indexes.
        String[] arr = getResources().getResourceName(sender.getId()).split("_");
        // parseInt throws NumberFormatException if the third segment of the id name is not a
        // number.
        this.currentType = Integer.parseInt(arr[2]);
        this.selectedCategory = sender.getId();
        ImageButton current = (ImageButton)sender;
        // Highlights the tapped button with its "<name>_dressing_over" drawable.
        current.setImageDrawable(getResources().getDrawable(getResources().getIdentifier(arr[1]+"_dressing_over", "drawable", getPackageName())));

        updateUI();
    }

    /**
     * An empty category shows the presentation text and help arrow. A fresh DressingAdapter is
     * built each time, and clearing dressingEditAdapter stops selectAction from toggling anything.
     */
    private void setShowMode(){
        mExplainLayout.setVisibility(View.GONE);

        View tvPresentation = findViewById(R.id.tv_presentation);
        View ivArrow = findViewById(R.id.iv_fleche_help);
        if(data.size() == 0){
            tvPresentation.setVisibility(View.VISIBLE);
            ivArrow.setVisibility(View.VISIBLE);
        }
        else{
            tvPresentation.setVisibility(View.GONE);
            ivArrow.setVisibility(View.GONE);
        }
        dressingAdapter = new DressingAdapter(getBaseContext(), data);
        dressingEditAdapter = null;
        dressingAdapter.setData(data);
        gridClothes.setAdapter(dressingAdapter);
        dressingAdapter.notifyDataSetChanged();
    }

    /**
     * In MULTI mode, the first item in selectedMulti that fits the current category is
     * preselected. Under TYPE_HAUT_CAT, any type listed in TYPE_HAUT fits. -1 means no
     * preselection. Every other mode passes the selectedAdd list instead.
     */
    private void setEditMode(){
        dressingAdapter = null;
        if(dressingMode == DressingMode.MULTI){
            int idSelected = -1;
            for(Clothing c : selectedMulti){
                if(c.getType() == currentType || (currentType == Constants.ClothesType.TYPE_HAUT_CAT
                        && Arrays.asList(Constants.ClothesType.TYPE_HAUT).contains(c.getType()))){
                    idSelected = c.getServerID();
                    break;
                }
            }
            dressingEditAdapter = new DressingEditAdapter(getBaseContext(), data, idSelected);
        }
        else{
            dressingEditAdapter = new DressingEditAdapter(getBaseContext(), data, selectedAdd);
        }
        gridClothes.setAdapter(dressingEditAdapter);
        dressingEditAdapter.notifyDataSetChanged();

        View tvPresentation = findViewById(R.id.tv_presentation);
        View ivArrow = findViewById(R.id.iv_fleche_help);
        tvPresentation.setVisibility(View.GONE);
        ivArrow.setVisibility(View.GONE);
    }

    /**
     * setMode must follow setEditMode because it acts on the adapter that setEditMode has just
     * created.
     */
    private void setRemoveMode(){
        setEditMode();
        dressingEditAdapter.setMode(DressingMode.DEL);
        setActionMode();
    }

    private void setSingleMode(){
        setEditMode();
        dressingEditAdapter.setMode(DressingMode.SINGLE);
        setActionMode();
    }

    private void setMultiMode(){
        setEditMode();
        dressingEditAdapter.setMode(DressingMode.MULTI);
        setActionMode();
        // The banner shows only until the first selection, because selectAction clears
        // mExplainLayoutVisible.
        if(mExplainLayoutVisible){
            mExplainLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lists catalogue items of the current category and profile sex that the user does not already
     * own. With owned server IDs 7 and 9 and type 3, the filter becomes "type = 3 and sexe =
     * <sexe>  and ( serverID != 7 AND serverID != 9)" after the trailing " AND" (4 characters) is
     * cut.
     */
    private void setClassicAddMode(){
        // Built on the old dataClassic; setData below switches it to the freshly queried list.
        dressingEditAdapter = new DressingEditAdapter(getBaseContext(), dataClassic, selectedAdd);

        View tvPresentation = findViewById(R.id.tv_presentation);
        View ivArrow = findViewById(R.id.iv_fleche_help);
        tvPresentation.setVisibility(View.GONE);
        ivArrow.setVisibility(View.GONE);
        if(mExplainLayoutVisible){
            // change text
            TextView tv = (TextView) mExplainLayout.findViewById(R.id.tv_explain);
            tv.setText(R.string.select_one_or_more_kinds_of_garment_you_want_to_add);
            mExplainLayout.setVisibility(View.VISIBLE);
        }

        Profile profile = Profile.load(getBaseContext());
        if(this.currentType == Constants.ClothesType.TYPE_HAUT_CAT){
            // The parentheses keep the OR group together, so the AND filters that follow apply to
            // every top type.
            String queryString = "(";
            for (Integer id : Constants.ClothesType.TYPE_HAUT){
                queryString += " type = " + id + " OR";
            }
            queryString = queryString.substring(0,queryString.length()-3) + ")";

            // remove item already in custom list
            ArrayList<Integer> dressingList = Clothing.getAllServerID(getBaseContext());
            // When nothing is owned, the exclusion clause is left out entirely.
            if(dressingList.size() > 0){
                queryString += " AND (";
                for(Integer i : dressingList){
                    queryString += " serverID != "+i+" AND";
                }
                queryString = queryString.substring(0,queryString.length()-4) + ")";
            }

            dataClassic = new ArrayList<>(ClassicClothing.find(getBaseContext(), queryString + " and sexe = " + profile.getSexe()));
        }
        else {
            // remove item already in custom list
            ArrayList<Integer> dressingList = Clothing.getAllServerID(getBaseContext());
            String queryString = "";
            if(dressingList.size() > 0){
                queryString += " and (";
                for(Integer i : dressingList){
                    queryString += " serverID != "+i+" AND";
                }
                queryString = queryString.substring(0,queryString.length()-4) + ")";
            }

            dataClassic = new ArrayList<>(ClassicClothing.find(getBaseContext(), "type = " + Integer.toString(this.currentType) + " and sexe = " + profile.getSexe() + " " +queryString));
        }

        dressingEditAdapter.setData(dataClassic);
        gridClothes.setAdapter(dressingEditAdapter);
        dressingAdapter.notifyDataSetChanged();
        // Opens the contextual bar only if none is open.
        setActionMode();
    }

    /**
     * Starting only when mActionMode is null prevents a second bar from stacking on top of the
     * first.
     */
    private void setActionMode(){
        // validate selection action bar
        if(mActionMode == null) {
            mActionMode = startActionMode(new ActionBarClassic());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only show mode, where dressingAdapter is set, zooms on a grid tap; in the edit modes the
        // tap does nothing here.
        if(dressingAdapter != null){
            View iv = view.findViewById(R.id.ivClothing);
            zoomAction(iv);
        }
    }

    /**
     * The sender's tag must hold the item position as an Integer, and its parent must contain
     * ivChecked. The check mark is drawn fully opaque when selected and at 0.3 alpha otherwise.
     */
    public void selectAction(View sender){
        // The first selection hides the help banner for the rest of this mode.
        if(mExplainLayoutVisible){
            mExplainLayout.setVisibility(View.GONE);
            mExplainLayoutVisible = false;
        }

        ImageView checked = (ImageView) ((ViewGroup) sender.getParent()).findViewById(R.id.ivChecked);
        int position = (Integer) sender.getTag();
        if(dressingEditAdapter != null){
            dressingEditAdapter.switchSelected(position);
            checked.setAlpha(dressingEditAdapter.isSelected(position) ? 1.0f : 0.3f);
        }
    }

    /**
     * Covers the grid with a white overlay that shows the tapped image, a close button and, in DEL
     * or ADD mode only, an action button. The sender's parent must contain ivChecked.
     */
    public void zoomAction(View sender){
        ImageView target = (ImageView) sender;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        // The overlay is created only when none exists; each close sets zoomLayout back to null.
        if(zoomLayout == null){
            zoomLayout = new RelativeLayout(this);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            zoomLayout.setLayoutParams(params);
            zoomLayout.setBackgroundColor(Color.WHITE);
        }

        ImageView iv = new ImageView(this);
        iv.setLayoutParams(params);
        iv.setPadding(0,0,0,60);
        // fit the image inside the zoom view
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iv.setImageDrawable(target.getDrawable());

        ImageButton ib = new ImageButton(this);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        ib.setLayoutParams(params);
        ib.setBackgroundColor(Color.TRANSPARENT);
        ib.setImageDrawable(getResources().getDrawable(R.drawable.croix_agrandissement_image));

        Button btnAction = new Button(this);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.BELOW, iv.getId());
        btnAction.setLayoutParams(params);
        btnAction.setBackgroundColor(Color.TRANSPARENT);
        btnAction.setPadding(5,0,5,0);

        // Final so the action button's listener can use it after this method returns.
        final ImageView ivSelected = (ImageView) ((ViewGroup) sender.getParent()).findViewById(R.id.ivChecked);
        String action = null;
        if(dressingMode == DressingMode.DEL){
            action = "remove";
            btnAction.setTextColor(Color.RED);
        }
        else if(dressingMode == DressingMode.ADD){
            action = "add";
            btnAction.setTextColor(getResources().getColor(R.color.blue));
        }
        if(action != null){
            // Resolves the string resource btn_dressing_remove or btn_dressing_add.
            int id = getResources().getIdentifier("btn_dressing_"+action, "string", getPackageName());
            btnAction.setText(id);
        }
        else btnAction.setVisibility(View.GONE);

        final RelativeLayout mainContainer = (RelativeLayout) findViewById(R.id.main_container);
        this.zoomLayout.addView(iv);
        this.zoomLayout.addView(ib);
        if(btnAction.getVisibility() != View.GONE)
            this.zoomLayout.addView(btnAction);
        mainContainer.addView(this.zoomLayout);

        gridClothes.setVisibility(View.GONE);
        // Hides the menu buttons and the save item while the overlay covers the grid.
        toggleMenu(false);

        ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gridClothes.setVisibility(View.VISIBLE);
                mainContainer.removeView(zoomLayout);
                zoomLayout = null;
                toggleMenu(true);
            }
        });
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // select clothe and close zoom after
                selectAction(ivSelected);

                gridClothes.setVisibility(View.VISIBLE);
                mainContainer.removeView(zoomLayout);
                zoomLayout = null;
                toggleMenu(true);
            }
        });
    }

    /**
     * okMenuItem stays null until an action mode has been created; the catch absorbs the exception
     * that setVisible then throws. invalidateOptionsMenu rebuilds the options menu from
     * showButtons.
     */
    private void toggleMenu(boolean visible){
        showButtons = visible;
        try{
            okMenuItem.setVisible(visible);
        }
        catch (Exception e){
        }
        invalidateOptionsMenu();
    }

    /**
     * Contextual bar shared by every edit mode; its save item submits or returns the selection.
     */
    public class ActionBarClassic implements ActionMode.Callback {

        // Called when the action mode is created; startActionMode() was called
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.menu_dressing_add, menu);
            mode.setTitle(R.string.title_add_classic);
            updateHomeAsUpIndicatorColor();
            // Stored so toggleMenu can hide the save item while the zoom overlay is open.
            okMenuItem = menu.findItem(R.id.action_add_save);
            menu.findItem(R.id.action_add_save).setVisible(showButtons);
            return true;
        }

        // Called each time the action mode is shown. Always called after onCreateActionMode, but
        // may be called multiple times if the mode is invalidated.
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return true; // Return false if nothing is done
        }

        // Called when the user selects a contextual menu item
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if(item.getItemId() == R.id.action_add_save) {
               // Merges the pick from the current grid, since updateSelectedMulti otherwise runs
               // only on a category change.
               if(dressingMode == DressingMode.MULTI) {
                    updateSelectedMulti();
                }
                // Proceeds if any of the three selections is non-empty; otherwise it shows a toast
                // and stays open.
                if(dressingEditAdapter.getSelected().size() > 0 || selectedMulti.size()>0 || dressingEditAdapter.getSingleSelected() != null){
                    Intent intent = new Intent();
                    switch (dressingMode){
                        case ADD:
                            // The server's reply arrives in onWebserviceGetData, which reloads the
                            // dressing and closes this bar.
                            Webservice.addClothesToDressing(DressingActivity.this, getApplicationContext(), dressingEditAdapter.getSelected());
                            break;
                        case DEL:
                            Webservice.removeClothesFromDressing(DressingActivity.this, getApplicationContext(), dressingEditAdapter.getSelected());
                            break;
                        case SINGLE:
                            // close Dressing Activity and pass selected item
                            Clothing clothing = dressingEditAdapter.getSingleSelected();
                            if(clothing != null)
                                intent.putExtra("SelectedClothingSingle", clothing.serialize());

                            // Both pick modes return code 1001; the caller tells them apart by the
                            // extra key.
                            setResult(1001, intent);
                            finish();
                            break;
                        case MULTI:
                            // close Dressing Activity and pass selected items
                            String serializedResult = "[";
                            if(selectedMulti.size()>0){
                                for(Clothing c : selectedMulti){
                                    serializedResult+=c.serialize()+",";
                                }
                                serializedResult = serializedResult.substring(0,serializedResult.length()-1);
                            }
                            serializedResult += "]";
                            intent.putExtra("SelectedClothingMulti", serializedResult);

                            setResult(1001, intent);
                            finish();
                            break;
                        default:break;
                    }
                }
                else {
                    // nothing selected
                    Toast.makeText(getBaseContext(), R.string.txt_no_selected_clothing, Toast.LENGTH_LONG).show();
                }
            }
            return true;
        }

        // Called when the user exits the action mode
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Removes the zoom overlay if it is still open, so the grid is not left hidden.
            if(zoomLayout != null) {
                final RelativeLayout mainContainer = (RelativeLayout) findViewById(R.id.main_container);
                gridClothes.setVisibility(View.VISIBLE);
                mainContainer.removeView(zoomLayout);
                zoomLayout = null;
            }
            // SINGLE returns 1001 with no extra, meaning nothing was picked. MULTI finishes
            // without setting any result.
            if(dressingMode == DressingMode.SINGLE){
                // close Dressing Activity without selection
                Intent intent = new Intent();
                setResult(1001, intent);
                finish();
            }
            else if(dressingMode == DressingMode.MULTI){
                finish();
            }
            else {
                // ADD and DEL return to the plain grid.
                dressingMode = DressingMode.SHOW;
                setShowMode();
            }
            // Cleared last so that setActionMode can open a new bar later.
            mActionMode = null;
        }
    }
}
