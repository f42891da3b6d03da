/*
 * Builds a list of wanted garment-type ids from toggle buttons made for the profile's sexe, and
 * starts ClothingChoiceActivity in shopping mode with that list. If a match is set, it also passes
 * the "match" and "match_clothes" extras. The match comes either from the starting intent or from
 * the DressingActivity reply after myClothesAction. The two match fields always travel together.
 * The type buttons' selected state is the only record of the choice until lookOkAction reads it.
 */
package com.cyriren.apparelparis;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cyriren.apparelparis.models.Profile;
import com.cyriren.apparelparis.utils.Constants;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Shop a look: the garment types wanted, optionally built around garments of the user's own
 * (picked in the dressing), or around the article given in "match" / "match_clothes". The search
 * itself is set on ClothingChoiceActivity in shopping mode.
 */
public class LookChoiceActivity extends AppCompatActivity {

    /**
     * "dressing" or "shop" when started from an article, "mine" once garments of the user's own
     * are picked, null for a plain look.
     */
    private String mMatch;
    /**
     * The garments to match, passed through unchanged as one string: it comes from the intent or
     * from the dressing's "SelectedClothingMulti" reply.
     */
    private String mMatchClothes;
    /**
     * Holds only the generated type buttons, so each of its children carries an Integer type tag.
     */
    private LinearLayout mTypes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_choice);

        mMatch = getIntent().getStringExtra("match");
        mMatchClothes = getIntent().getStringExtra("match_clothes");
        // A look started from an article is already built around that article, so picking the
        // user's own garments is hidden.
        if (mMatch != null) {
            findViewById(R.id.btn_my_clothes).setVisibility(View.GONE);
        }

        mTypes = (LinearLayout) findViewById(R.id.ll_types);
        // Only Profile.MALE gets the men's types, so any other sexe value, an unset one included,
        // gets the women's list.
        Integer[] types = Profile.load(getBaseContext()).getSexe() == Profile.MALE
                ? Constants.ClothesType.TYPE_HOMME : Constants.ClothesType.TYPE_FEMME;
        for (int type : types) {
            Button btn = new Button(this);
            // The label is looked up by name, so type 9 shows the string resource "type_9".
            btn.setText(getResources().getIdentifier("type_" + type, "string", getPackageName()));
            btn.setTag(type);
            btn.setBackgroundResource(R.drawable.choice_background);
            btn.setTextColor(getResources().getColorStateList(R.color.choice_text));
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap flips the button, so tapping twice leaves the type unchosen.
                    v.setSelected(!v.isSelected());
                }
            });
            mTypes.addView(btn);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public void myClothesAction(View sender) {
        Intent intent = new Intent(this, DressingActivity.class);
        // MULTI mode lets several garments be picked; they come back together as one extra.
        intent.putExtra("DressingMode", "MULTI");
        startActivityForResult(intent, Constants.INTENT_REQUEST_DRESSING);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A dressing closed without a choice returns no data, so the earlier match is kept.
        if (requestCode == Constants.INTENT_REQUEST_DRESSING && data != null && data.hasExtra("SelectedClothingMulti")) {
            // This screen's button is only shown when no match came in, so this sets the match for
            // a plain look.
            mMatch = "mine";
            mMatchClothes = data.getStringExtra("SelectedClothingMulti");
            ((Button) findViewById(R.id.btn_my_clothes)).setText(R.string.txt_my_clothes_chosen);
        }
    }

    public void lookOkAction(View sender) {
        ArrayList<Integer> types = new ArrayList<>();
        // Types are collected in button order, which is the order of the profile's type list.
        for (int i = 0; i < mTypes.getChildCount(); i++) {
            View btn = mTypes.getChildAt(i);
            if (btn.isSelected()) {
                types.add((Integer) btn.getTag());
            }
        }
        // Nothing is started until at least one type is chosen.
        if (types.isEmpty()) {
            Toast.makeText(this, R.string.txt_no_selected_type, Toast.LENGTH_LONG).show();
            return;
        }

        Intent intent = new Intent(this, ClothingChoiceActivity.class);
        intent.putExtra("shopping", true);
        intent.putIntegerArrayListExtra("type_clothe", types);
        // Without a match, ClothingChoiceActivity gets only the shopping flag and the types.
        if (mMatch != null) {
            intent.putExtra("match", mMatch);
            intent.putExtra("match_clothes", mMatchClothes);
        }
        startActivity(intent);
    }
}
