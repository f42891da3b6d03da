/*
 * Shows one clothing article passed in serialized form through the launching intent, and offers
 * actions on it: open its shop link, pick a buying option, match it into an outfit, add it to the
 * user's dressing, or share its image. onCreate rebuilds the Clothing from the extra and fills the
 * views. The button handlers read that shared Clothing object. Adding to the dressing is
 * asynchronous: the web service answers through onWebserviceGetData, which then asks for the whole
 * dressing and stores it when that second reply arrives.
 */
package com.cyriren.apparelparis;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyriren.apparelparis.fragments.BuyChoiceFragment;
import com.cyriren.apparelparis.fragments.MatchChoiceFragment;
import com.cyriren.apparelparis.models.Clothing;
import com.cyriren.apparelparis.utils.Utils;
import com.cyriren.apparelparis.webservices.Webservice;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Activity to display a clothing detail
 */

public class ClothingDetailActivity extends AppCompatActivity implements Webservice.WebserviceListener {

    /**
     * Raw serialized text from the intent, kept so matchArticle can pass the same text on without
     * serializing again.
     */
    private String mClothingStr;
    private Clothing clothing;
    /**
     * True when opened from an outfit; the match button is then hidden, since the article is
     * already part of one.
     */
    private Boolean mFromOutfit = false;
    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_clothing_detail);
        mClothingStr = getIntent().getStringExtra("ClothingSerialized");
        mFromOutfit = getIntent().getBooleanExtra("fromOutfit",false);

        // Without the extra, the views are left unfilled and only an error toast is shown.
        if (mClothingStr != null){
            clothing = Clothing.unserialize(getBaseContext(), mClothingStr);
            updateUI();
        }else{
            Toast.makeText(this, R.string.error_detail, Toast.LENGTH_LONG).show();
        }
    }

    /** Update UI **/
    private void updateUI(){

        TextView tvTitle = (TextView)findViewById(R.id.tvTitle);
        ImageView ivPreview = (ImageView)findViewById(R.id.ivPreview);
        TextView tvWebsite = (TextView)findViewById(R.id.tvWebsite);
        TextView tvPrice = (TextView)findViewById(R.id.tvPrice);
        TextView tvShop = (TextView)findViewById(R.id.tvShop);
        TextView tvDescription = (TextView)findViewById(R.id.tvDescription);

        // Setting values
        tvTitle.setText(clothing.getTitle());
        tvWebsite.setText(clothing.getShop());
        ImageLoader.getInstance().displayImage(clothing.getImage(), ivPreview);
        // The price and the currency symbol are joined with a space, so a price of 25 shows as
        // "25" followed by a space and the symbol.
        tvPrice.setText(clothing.getBuy_price() + " " + Utils.deviseToSymbol(clothing.getDevise()));
        tvShop.setText(clothing.getShop());
        // The description is parsed as HTML so its markup renders as styled text rather than raw
        // tags.
        tvDescription.setText(Html.fromHtml(clothing.getProductDescription()));

        Button matchArticle = (Button) findViewById(R.id.btn_match);
        if(mFromOutfit){
            matchArticle.setVisibility(View.GONE);
        }else{
            // To build the outfit
            matchArticle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    matchArticle();
                }
            });
        }



    }

    /** Match an article **/
    private void matchArticle(){

        // Square brackets wrap the single serialized article, so the dialog receives list text
        // holding just this one item.
        MatchChoiceFragment alertDialog = MatchChoiceFragment.newInstance("["+mClothingStr+"]");
        alertDialog.show(getSupportFragmentManager(), "match");
    }


    /** Handle price button action **/
    public void priceAction(View sender){

        // As in cartAction, an article without a link does nothing.
        if(clothing.getBuy_url() != null){
            Uri uri = Uri.parse(clothing.getBuy_url());
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(uri);
            startActivity(i);
        }
    }

    /** Handle cart button action **/
    public void cartAction(View sender){

        // Both the link and the title are needed because the buy dialog is built from the two of
        // them.
        if(clothing.getBuy_url() != null && clothing.getTitle() != null){

            BuyChoiceFragment alertDialog = BuyChoiceFragment.newInstance(clothing.getBuy_url(),clothing.getTitle());
            alertDialog.show(getSupportFragmentManager(), "buy");

        }

    }

    /** Handle dressing button action **/
    public void dressingAction(View sender){

        // The web service takes a list of server IDs; here it holds only this article's ID.
        ArrayList<Integer> list = new ArrayList<Integer>();
        list.add(clothing.getServerID());

        // This activity is both the context and the listener, so the reply comes back to
        // onWebserviceGetData.
        Webservice.addClothesToDressing(this,this,list);

    }

    /** Handle share button action **/
    public void shareAction(View sender){

        // Get a local URI for the preview image
        ImageView iv = (ImageView)findViewById(R.id.ivPreview);
        // The preview is read from the ImageView as it is currently displayed, so sharing works on
        // whatever image the loader has put there.
        Uri imageUri = Utils.getLocalBitmapUri(iv);

        // Intent to share
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_detailed_clothing));
        shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_detailed_clothing));
        // Grants the receiving app read access to the image URI, which it could not open
        // otherwise.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.share)));


    }

    @Override
    public void onWebserviceGetData(int result, String page, JSONObject json) {
        // Replies are told apart by page name; the result code is not checked here.
        if(page.equals("addVetementClassiqueArray.php")){
            Toast.makeText(this, R.string.txt_clothing_added, Toast.LENGTH_LONG).show();
            ImageButton ib = (ImageButton) findViewById(R.id.ibDessing);
            // Disabling and dimming the dressing button stops the same article from being added
            // again on this screen.
            ib.setEnabled(false);
            ib.setAlpha(0.5f);

            // Once added, fetch the dressing again to refresh it
            Webservice.getDressing(this, getBaseContext());
        }
        else if(page.equals("getVetementUtilisateur.php")){
            // optJSONObject gives null rather than throwing when the reply has no "dressing" key.
            Clothing.updateDressing(json.optJSONObject("dressing"),getBaseContext());
        }
    }

    @Override
    public void onWebserviceGetError(int result, String page, JSONObject json) {
        // The result code maps to a string resource named "error_" plus the code; for example,
        // result 3 looks up error_3. Codes of zero or below, or without such a string, show nothing.
        ApparelParisActivity.showError(this, result);
    }

}
