/*
 * Guides the user through describing a garment by hand, one section at a time: a photo from the
 * gallery or camera, then type, top subtype, primary and detail colours, textures, form, collar,
 * waist, shoulders, length, print and style. Each section's click handler writes its choice into
 * the shared ManualClothing `clothing` and then calls the method that fills and reveals the next
 * section, so control moves down the screen one step per click. Choosing again in an earlier
 * section first calls resetViewAfter, which hides every later section and clears the fields those
 * sections had set. Once at least one style is chosen the submit button appears; sendClothing
 * posts `clothing` through Webservice, and either webservice callback finishes the activity.
 */
package com.cyriren.apparelparis;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;

import com.cyriren.apparelparis.models.ClothingCollar;
import com.cyriren.apparelparis.models.ClothingForm;
import com.cyriren.apparelparis.models.ClothingTexture;
import com.cyriren.apparelparis.models.ColorParameter;
import com.cyriren.apparelparis.models.ManualClothing;
import com.cyriren.apparelparis.models.Profile;
import com.cyriren.apparelparis.utils.Constants;
import com.cyriren.apparelparis.utils.Utils;
import com.cyriren.apparelparis.webservices.Webservice;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class AddClothingManually extends AppCompatActivity implements Webservice.WebserviceListener {
    /**
     * showPhotoPicker launches its chooser with this request code; onActivityResult accepts this
     * code or RESPONSE_TAKE_PICTURE.
     */
    private static final int RESPONSE_CHOOSE_PICTURE = 1001;
    private static final int RESPONSE_TAKE_PICTURE = 1002;
    public static final int RESULT_BACK_DRESSING = 1003;

    /**
     * Garment being built. Each step writes one field, and resetViewAfter zeroes or clears the
     * fields of every section it hides, so the object holds choices only for sections still shown.
     * sendClothing passes it to the webservice as it stands.
     */
    public ManualClothing clothing;
    /**
     * Each holder is the section that wraps one option list. updateHorizontalScrollView makes a
     * list's grandparent visible, and resetViewAfter hides holders again.
     */
    private LinearLayout holderType;
    private LinearLayout holderTop;
    private LinearLayout holderForm;
    private LinearLayout holderCollar;
    private LinearLayout holderPrint;
    private LinearLayout holderShoulder;
    private LinearLayout holderPrimaryColor;
    private LinearLayout holderDetailsColor;
    private LinearLayout holderTextures;
    private LinearLayout holderStyle;
    private LinearLayout holderWaist;
    private LinearLayout holderLength;
    /**
     * Outer vertical scroll view, scrolled to the bottom whenever a new section or the submit
     * button appears.
     */
    private ScrollView mScrollViewContainer;
    /**
     * Set while a send is in flight so a second tap on submit does not post again; both webservice
     * callbacks clear it.
     */
    private boolean mClicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_clothing_manually);

        // Each creation starts with an empty garment and no pending send.
        mClicked = false;
        this.clothing = new ManualClothing();
        // These lookups only work after setContentView has inflated the layout, so they must stay
        // below it.
        this.holderType = (LinearLayout)findViewById(R.id.holder_type);
        this.holderTop = (LinearLayout)findViewById(R.id.holder_tops);
        this.holderForm = (LinearLayout)findViewById(R.id.holder_forme);
        this.holderCollar = (LinearLayout)findViewById(R.id.holder_collar);
        this.holderPrint = (LinearLayout)findViewById(R.id.holder_print);
        this.holderShoulder = (LinearLayout)findViewById(R.id.holder_shoulder);
        this.holderPrimaryColor = (LinearLayout)findViewById(R.id.holder_primary_color);
        this.holderDetailsColor = (LinearLayout)findViewById(R.id.holder_details_color);
        this.holderTextures = (LinearLayout)findViewById(R.id.holder_textures);
        this.holderStyle = (LinearLayout)findViewById(R.id.holder_style);
        this.holderWaist = (LinearLayout)findViewById(R.id.holder_waist);
        this.holderLength = (LinearLayout)findViewById(R.id.holder_length);
        mScrollViewContainer = (ScrollView)findViewById(R.id.sv_container);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its font settings to views
        // this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Returns a new bitmap rotated by `angle` degrees, with filtering on to smooth the result. For
     * 90 or 270 degrees width and height swap, so a 4000x3000 source comes back as 3000x4000.
     */
    public static Bitmap RotateBitmap(Bitmap source, float angle)
    {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks are ignored, and only this activity's two request codes are handled.
        if(resultCode == RESULT_OK) {
            if(requestCode == RESPONSE_CHOOSE_PICTURE || requestCode == RESPONSE_TAKE_PICTURE) {
                Bitmap image = null;

                try {
                    // First tries to turn the returned URI into a file path through its DATA
                    // column. With a path, the file is decoded and rotated from its EXIF data;
                    // without one, the bitmap is loaded straight from the URI, which gets no
                    // rotation.
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = { MediaStore.Images.Media.DATA };

                    // Get the cursor
                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    String imagePath;
                    try {
                        // Move to first row
                        cursor.moveToFirst();

                        // Reads column 0, the only column requested, from the first row.
                        imagePath = cursor.getString(0);
                    } finally {
                        // The cursor is closed even when reading the row throws, and the outer
                        // catch then takes over.
                        cursor.close();
                    }

                    if(imagePath != null) {
                        image = imageOrientation(imagePath);
                    } else {
                        try {
                            image = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    // Any failure above, such as a null intent, a null URI or a failed query,
                    // falls back to the "data" extra, which camera capture intents use for a small
                    // thumbnail bitmap. If that extra holds nothing, the path is looked up again
                    // from the URI and decoded.
                    if (data != null && data.getExtras() != null) {
                        image = (Bitmap) data.getExtras().get("data");
                        if(image == null) {
                            image = BitmapFactory.decodeFile(getPath(data.getData()));
                        }
                    }
                }

                // Resize the image to save some memory space
                this.clothing.photo = resizedImage(image);

                // Display the image
                ImageView iv = (ImageView)findViewById(R.id.ivPhoto);
                // The chosen picture takes the place of the "take a picture" prompt.
                iv.setVisibility(View.VISIBLE);
                findViewById(R.id.tvTakePicture).setVisibility(View.GONE);
                iv.setImageBitmap(this.clothing.photo);

                // ImageView in the displayed screen size
                Display display = getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                View zone = findViewById(R.id.tvTakePicture);
                // The prompt was only just set to GONE and has not been laid out again, so
                // getWidth and getHeight still return its last size, which now caps the image
                // view.
                iv.setMaxWidth(zone.getWidth());
                iv.setMaxHeight(zone.getHeight());
                iv.setAdjustViewBounds(true);
                iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                // show the type section
                if(this.clothing.photo != null && this.holderType.getVisibility() == View.GONE) {
                    // Only the first picture, while the type section is still hidden, clears every
                    // section (null matches no holder id) and opens the type list. Replacing the
                    // picture later keeps the choices already made.
                    this.resetViewAfter(null);
                    this.showClothingType();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The public (View) signature is the one Android requires for a handler named in a layout's
     * android:onClick attribute.
     */
    public void pickerAction(View sender) {
        // Open a intent to choose a picture
        this.showPhotoPicker();
    }

    // Helper function to get a image Path
    private String getPath(Uri uri)
    {
        // Returns the DATA column of the first row for `uri`, which can be null when the provider
        // has no file path.
        String[] filePathColumn = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
        cursor.moveToFirst();

        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        String picturePath = cursor.getString(columnIndex);
        cursor.close();
        return picturePath;
    }

    // Helper function to handle image orientation
    private Bitmap imageOrientation(String path) {
        // Decodes the whole file, then reads its EXIF orientation, which defaults to normal when
        // the tag is missing. Only the 90, 180 and 270 degree orientations cause a rotation; every
        // other value, mirrored ones included, leaves the bitmap as decoded. If the EXIF read
        // throws, the unrotated bitmap is returned.
        Bitmap image = BitmapFactory.decodeFile(path);
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    image = RotateBitmap(image, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    image = RotateBitmap(image, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    image = RotateBitmap(image, 270);
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return image;
    }

    /*
	 * Helper function to reset style to normal state
	 */
    private void resetButtonStyle(Button btn) {
        // Accepts null because callers pass results of findViewWithTag, which may find nothing.
        if(btn != null) {
            btn.setBackgroundColor(Color.TRANSPARENT);
            // setBackground exists from API 16 on; older devices get the same border through the
            // deprecated setBackgroundDrawable.
            if(Build.VERSION.SDK_INT >= 16) {
                btn.setBackground(getResources().getDrawable(R.drawable.border_black));
            } else {
                btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_black));
            }
            btn.setTextColor(Color.BLACK);
            // Multi-select handlers read isSelected to decide whether a tap adds or removes a
            // value, so the flag must move together with the look.
            btn.setSelected(false);
        }
    }

    /**
     * No null check here, so callers test findViewWithTag results first. The 2dp padding keeps the
     * image the same size as in the selected state, where the black background shows as a 2dp
     * frame.
     */
    private void resetButtonStyle(ImageButton btn) {
        btn.setBackgroundColor(Color.TRANSPARENT);
        int padding = Utils.DpToPx(getBaseContext(), 2);
        btn.setPadding(padding, padding, padding, padding);
        btn.setSelected(false);
    }


    /**
     * Black fill with white text marks the choice, and the selected flag lets toggling handlers
     * tell it apart.
     */
    private void setSelectedButton(Button btn) {
        btn.setBackgroundColor(Color.BLACK);
        btn.setTextColor(Color.WHITE);
        btn.setSelected(true);
    }

    /**
     * With the same 2dp padding as the reset state, only the background changes to black, which
     * draws a frame around the image.
     */
    private void setSelectedButton(ImageButton btn) {
        btn.setBackgroundColor(Color.BLACK);
        int padding = Utils.DpToPx(getBaseContext(), 2);
        btn.setPadding(padding, padding, padding, padding);
        btn.setSelected(true);
    }

    /**
     * Rebuilds `parent` with one bordered button per id. Each label is the resource named
     * resPrefix plus the id, or resPrefix plus "none" for a negative id; for example "waist_" with
     * id 4 reads the string "waist_4". Every id therefore needs a matching resource, since
     * getIdentifier returns 0 for a missing name and getString then throws. All buttons share
     * `listener`.
     */
    private void populateList(final ViewGroup parent, Integer[] parameters, String resType, String resPrefix, OnClickListener listener) {

        // Clearing first means reopening a step replaces its buttons instead of adding duplicates.
        parent.removeAllViews();

        for (int id : parameters) {
            String prefix = resPrefix + id;
            if (id < 0) {
                prefix = resPrefix + "none";
            }

            int resId = getResources().getIdentifier(prefix, resType, getPackageName());
            String label = getResources().getString(resId);

            Button btn = new Button(this);
            // The tag is the boxed id. findViewWithTag compares with equals, so handlers find a
            // button by looking up the int stored in `clothing`.
            btn.setTag(id);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            btn.setText(label);
            btn.setBackgroundColor(Color.TRANSPARENT);

            if(Build.VERSION.SDK_INT >= 16) {
                btn.setBackground(getResources().getDrawable(R.drawable.border_black));
            } else {
                btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_black));
            }

            // Padding
            btn.setPadding(Utils.DpToPx(getBaseContext(), 20), Utils.DpToPx(getBaseContext(), 20),
                    Utils.DpToPx(getBaseContext(), 20), Utils.DpToPx(getBaseContext(), 20));

            // Layout
            btn.setLayoutParams(params);
            btn.setTextColor(Color.BLACK);
            parent.addView(btn);
            btn.setOnClickListener(listener);
        }
    }

    /**
     * Hides and clears every section that comes after `lastVisible` and leaves that section and
     * those before it untouched. `holders` lists sections from last to first, and the loop stops
     * when it reaches `lastVisible`. For example, resetViewAfter(holderForm) hides style, print,
     * length, shoulder, waist and collar, zeroes or clears their fields, then stops at form.
     * Passing null gives id 0, which no holder has, so all sections are hidden and cleared.
     */
    private void resetViewAfter(View lastVisible) {
        int idLastView = 0;
        if(lastVisible == null) {
            idLastView = 0;
        } else {
            idLastView = lastVisible.getId();
        }

        // The order matters: a section is processed only if it sits before `lastVisible` in this
        // array, and that position is what makes it count as later on screen.
        LinearLayout[] holders = { this.holderStyle, this.holderPrint, this.holderLength, this.holderShoulder, this.holderWaist, this.holderCollar,
                this.holderForm, this.holderTextures, this.holderDetailsColor, this.holderPrimaryColor, this.holderTop, this.holderType};

        // Remove the submit button
        this.toggleSubmit(false);

        for (View v : holders) {
            if(v.getId() == idLastView) {
                break;
            }

            if(v.getId() == holderStyle.getId()) {
                this.clothing.clothingStyles.clear();
            } else if(v.getId() == holderType.getId()) {
                this.clothing.clothingType = 0;
            } else if(v.getId() == holderPrint.getId()) {
                this.clothing.print = 0;
            } else if(v.getId() == holderLength.getId()) {
                this.clothing.clothingLength = 0;
            } else if(v.getId() == holderShoulder.getId()) {
                this.clothing.shoulders = 0;
            } else if(v.getId() == holderWaist.getId()) {
                this.clothing.waist = 0;
            } else if(v.getId() == holderCollar.getId()) {
                this.clothing.collar = 0;
            } else if(v.getId() == holderForm.getId()) {
                this.clothing.shape = 0;
            } else if(v.getId() == holderTextures.getId()) {
                this.clothing.textures.clear();
            } else if(v.getId() == holderDetailsColor.getId()) {
                this.clothing.detailsColors.clear();
            } else if(v.getId() == holderPrimaryColor.getId()) {
                this.clothing.primaryColors.clear();
            } else if(v.getId() == holderTop.getId()) {
                // Handle type tops
                if(Arrays.asList(Constants.ClothesType.TYPE_HAUT).contains(this.clothing.clothingType)){
                    this.clothing.clothingType = 0;
                }
            }

            // Hidden after its data is cleared, so hidden sections never keep stale values in
            // `clothing`.
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a chooser for picking an image from the gallery, with camera capture added as an extra
     * option; both routes come back under RESPONSE_CHOOSE_PICTURE.
     */
    private void showPhotoPicker() {
        // Get intent, action pick
        Intent gallery = new Intent();
        gallery.setType("image/*");
        gallery.setAction(Intent.ACTION_PICK);

        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.putExtra( "android.intent.extra.screenOrientation", 1);

        Intent chooser = Intent.createChooser(gallery, getResources().getString(R.string.choose));
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { camera });

        startActivityForResult(chooser, RESPONSE_CHOOSE_PICTURE);
    }

    // Show clothing type manually
    private void showClothingType() {
        // Fills the first section with the type list for the profile's sex: TYPE_HOMME for a male
        // profile, TYPE_FEMME otherwise.
        LinearLayout parent = (LinearLayout)findViewById(R.id.listTypes);
        Profile profile = Profile.load(getBaseContext());
        Integer[] clothes = profile.getSexe() == Profile.MALE ? Constants.ClothesType.TYPE_HOMME : Constants.ClothesType.TYPE_FEMME;

        this.populateList(parent, clothes, "string", "type_", new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get the selected button
                ViewGroup parent = (ViewGroup)v.getParent();
                // Finds the button for the current type. The TYPE_ALL_HAUT button is reset no
                // matter what, because the current type may be a top subtype whose button lives in
                // the tops list, not here.
                Button btnSelected = (Button)parent.findViewWithTag(clothing.clothingType);
                Button btnTops = (Button)parent.findViewWithTag(Constants.ClothesType.TYPE_ALL_HAUT);

                // Reset the selected button
                resetButtonStyle(btnTops);
                if(btnSelected != null) {
                    resetButtonStyle(btnSelected);
                }

                // Get current selected button
                Button btn = (Button)v;
                String tag = v.getTag().toString();
                // Resetting before the assignment keeps the tops rule in resetViewAfter from
                // acting on the new value. It also clears any top subtype chosen earlier.
                resetViewAfter(holderType);
                clothing.clothingType = Integer.parseInt(tag);

                setSelectedButton(btn);
                // TYPE_ALL_HAUT (or 0) opens the tops sub-list, and any other type goes straight
                // to primary colours.
                if(clothing.clothingType != Constants.ClothesType.TYPE_ALL_HAUT && clothing.clothingType != 0) {
                    showPrimaryColor();
                } else {
                    showTops();
                }
            }
        });

        this.updateHorizontalScrollView(parent);
    }

    /**
     * Lists the TYPE_HAUT subtypes, leaving out TYPE_HAUT_CHEMISIER and TYPE_HAUT_BODY for a male
     * profile. The profile is loaded again for each element.
     */
    private void showTops() {
        LinearLayout parent = (LinearLayout)findViewById(R.id.listTops);
        Integer[] allTops = Constants.ClothesType.TYPE_HAUT;
        ArrayList<Integer> shown = new ArrayList<>();
        for (int x : allTops) {
            if(!(Profile.load(getBaseContext()).getSexe() == Profile.MALE
                    && (x == Constants.ClothesType.TYPE_HAUT_CHEMISIER || x == Constants.ClothesType.TYPE_HAUT_BODY))) {
                shown.add(x);
            }
        }

        Integer[] result = shown.toArray(new Integer[shown.size()]);
        this.populateList(parent, result, "string", "type_", new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old selection is reset only when it is a concrete subtype. While
                // clothingType is still TYPE_ALL_HAUT, that button belongs to the type list, not
                // this one.
                if(clothing.clothingType > 0 && clothing.clothingType != Constants.ClothesType.TYPE_ALL_HAUT) {
                    ViewGroup parent = (ViewGroup) v.getParent();
                    Button btnSelected = (Button) parent.findViewWithTag(clothing.clothingType);
                    resetButtonStyle(btnSelected);
                }

                Button btn = (Button)v;
                clothing.clothingType = (Integer)v.getTag();
                setSelectedButton(btn);
                // Called after storing the subtype. The loop stops at holderTop before its tops
                // rule runs, so the new subtype is kept.
                resetViewAfter(holderTop);
                showPrimaryColor();
            }
        });

        this.updateHorizontalScrollView(parent);
    }

    private void showPrimaryColor() {
        // Show input
        LinearLayout parent = (LinearLayout) findViewById(R.id.listMainColors);
        this.showColors(parent, true);
        // A new empty list replaces any earlier primary colours, because every button was just
        // rebuilt unselected.
        this.clothing.primaryColors = new ArrayList<>();

        this.updateHorizontalScrollView(parent);
    }

    private void showDetailsColors() {
        // These types skip the detail colours and go straight to textures.
        Integer[] noDetails = {Constants.ClothesType.TYPE_CHAUSSURES,
                Constants.ClothesType.TYPE_SAC, Constants.ClothesType.TYPE_MANTEAU};
        if(!Arrays.asList(noDetails).contains(clothing.clothingType)) {
            // The details section stays hidden while no primary colour is selected, for example
            // after the only one was tapped again to deselect it.
            if (this.clothing.primaryColors.size() == 0) {
                this.holderDetailsColor.setVisibility(View.GONE);
            } else {
                LinearLayout parent = (LinearLayout) findViewById(R.id.listDetailsColors);
                this.showColors(parent, false);
                this.clothing.detailsColors = new ArrayList<>();

                this.updateHorizontalScrollView(parent);
            }
        } else {
            this.showTextures();
        }
    }

    /**
     * Builds a row of 30dp square colour buttons with 5dp right margins for either list;
     * `isPrimary` picks which field of `clothing` the taps change. Each button is tagged with
     * cp.mid and shows the drawable named cp.mimage when that name is non-empty. Otherwise it
     * shows a swatch filled with cp.mColor and outlined with a 1px black stroke.
     */
    private void showColors(LinearLayout parent, final boolean isPrimary) {
        parent.removeAllViews();

        LayoutParams params = new LayoutParams(Utils.DpToPx(getBaseContext(), 30), Utils.DpToPx(getBaseContext(), 30));
        params.setMargins(0, 0, Utils.DpToPx(getBaseContext(), 5), 0);

        for (final ColorParameter cp : ColorParameter.getColors(!isPrimary)) {
            ImageButton btn = new ImageButton(this);
            btn.setTag(cp.mid);
            btn.setLayoutParams(params);
            btn.setScaleType(ScaleType.FIT_XY);

            this.resetButtonStyle(btn);

            if(cp.mimage != null && cp.mimage.length() > 0) {
                Drawable drawable = getResources().getDrawable(getResources().getIdentifier(cp.mimage, "drawable", getPackageName()));
                btn.setImageDrawable(drawable);
            } else {
                GradientDrawable gd = new GradientDrawable();
                gd.setColor(cp.mColor);
                gd.setStroke(1, Color.BLACK);
                btn.setImageDrawable(gd);
            }

            parent.addView(btn);
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isPrimary) {
                        // The reset runs before the toggle, so the sections after this list close
                        // while its own selections stay.
                        resetViewAfter(holderPrimaryColor);
                    } else {
                        resetViewAfter(holderDetailsColor);
                    }

                    ImageButton btn = (ImageButton) v;
                    Integer tag = (Integer)v.getTag();
                    if(btn.isSelected()) {
                        resetButtonStyle(btn);
                        if(isPrimary) {
                            // The tag is an Integer, so remove(Object) drops that value. An int
                            // would call remove(index) instead.
                            clothing.primaryColors.remove(tag);
                        } else {
                            clothing.detailsColors.remove(tag);
                        }

                    } else {
                        setSelectedButton(btn);
                        ViewGroup parent = (ViewGroup)v.getParent();

                        // Any other color deselects color 0
                        if(tag != 0) {
                            if(isPrimary) {
                                // Integer.valueOf(0) forces remove(Object), so the value 0 is
                                // removed rather than the element at index 0.
                                clothing.primaryColors.remove(Integer.valueOf(0));
                            } else {
                                clothing.detailsColors.remove(Integer.valueOf(0));
                            }
                            // Reset the previous one
                            View ib = parent.findViewWithTag(0);
                            if(ib != null) {
                                resetButtonStyle((ImageButton) ib);
                            }
                        } else {
                            // Color 0 resets the buttons of all selected colors and drops them
                            for (Integer id : isPrimary ? clothing.primaryColors : clothing.detailsColors) {
                                View ib = parent.findViewWithTag(id);
                                if(ib != null) {
                                    resetButtonStyle((ImageButton)ib);
                                }
                            }
                            (isPrimary ? clothing.primaryColors : clothing.detailsColors).clear();
                        }


                        // The new tag is added after the exclusivity rules, so each list holds
                        // either just 0 or only non-zero ids. Example: [3, 5], tap 0 → buttons 3
                        // and 5 reset, list becomes [0]; tap 7 → 0 is removed and its button
                        // reset, list becomes [7].
                        if(isPrimary) {
                            clothing.primaryColors.add(tag);
                        } else {
                            clothing.detailsColors.add(tag);
                        }
                    }

                    // The reset above has just hidden the later sections, so a primary tap reopens
                    // the detail colours and a detail tap reopens textures.
                    if(isPrimary && holderDetailsColor.getVisibility() == View.GONE) {
                        showDetailsColors();
                    } else if(holderTextures.getVisibility() == View.GONE){
                        showTextures();
                    }
                }
            });
        }
    }

    // Show pictures of textures
    private void showTextures() {
        // Shows the textures available for the current type, and skips straight to the form step
        // when that list is empty.
        final LinearLayout parent = (LinearLayout)findViewById(R.id.listTextures);
        final LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        parent.removeAllViews();

        ArrayList<ClothingTexture> textures = ClothingTexture.getTexturesForType(this.clothing.clothingType);
        if(textures.size() > 0) {
            for (final ClothingTexture texture : textures) {
                // Create image buttons
                ImageButton btn = new ImageButton(this);
                // The tag is the texture id, which the handler reads back to toggle it in
                // clothing.textures.
                btn.setTag(texture.id);
                btn.setScaleType(ScaleType.FIT_CENTER);

                try {
                    // A missing drawable name makes getIdentifier return 0 and getDrawable throw;
                    // the empty catch leaves the button without an image instead of failing.
                    Drawable drawable = getResources().getDrawable(getResources().getIdentifier(texture.drawable, "drawable", getPackageName()));
                    btn.setImageDrawable(drawable);
                } catch(Exception ex) {
                }

                btn.setBackgroundColor(Color.TRANSPARENT);
                btn.setLayoutParams(params);
                parent.addView(btn);

                // Padding
                int padding = Utils.DpToPx(getBaseContext(), 2);
                btn.setPadding(padding, padding, padding, padding);

                btn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The reset runs before the toggle, so the sections after textures close
                        // while the texture selections stay.
                        resetViewAfter(holderTextures);
                        ImageButton btn = (ImageButton) v;
                        Integer tag = (Integer)v.getTag();
                        if(btn.isSelected()) {
                            resetButtonStyle(btn);
                            // Deselecting puts back the drawable, scale type, background and
                            // layout params the button was created with.
                            btn.setScaleType(ScaleType.FIT_CENTER);
                            btn.setImageDrawable(getResources().getDrawable(getResources().getIdentifier(texture.drawable, "drawable", getPackageName())));
                            btn.setBackgroundColor(Color.TRANSPARENT);
                            btn.setLayoutParams(params);
                            clothing.textures.remove(tag);
                        } else {
                            setSelectedButton(btn);
                            ViewGroup parent = (ViewGroup)v.getParent();

                            // Any other texture deselects texture 0
                            if(tag != 0) {
                                clothing.textures.remove(Integer.valueOf(0));
                                // Reset the previous one
                                View ib = parent.findViewWithTag(0);
                                if(ib != null) {
                                    resetButtonStyle((ImageButton) ib);
                                }
                            } else {
                                for (Integer id : clothing.textures) {
                                    View ib = parent.findViewWithTag(id);
                                    if(ib != null) {
                                        resetButtonStyle((ImageButton)ib);
                                    }
                                }
                                clothing.textures.clear();
                            }

                            clothing.textures.add(tag);
                        }

                        // Every tap, select or deselect, reopens the form step, even when the
                        // texture list ends up empty.
                        showForme();
                    }
                });
            }

            this.updateHorizontalScrollView(parent);
        } else {
            // skip the texture choose layout
            showForme();
        }
    }

    private void showForme() {
        // Shows the forms for the current type as a single-choice list, and skips to the collar
        // step when there are none.
        Integer[] forms = ClothingForm.getFormsByType(this.clothing.clothingType);
        final LinearLayout parent = (LinearLayout)this.findViewById(R.id.listForme);
        if(forms.length > 0) {
            this.populateList(parent, forms, "string", "form_", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stopping at holderForm leaves clothing.shape unchanged, so the previous
                    // shape's button can still be found and reset below.
                    resetViewAfter(holderForm);

                    Button selectedBtn = (Button)parent.findViewWithTag(clothing.shape);
                    if(selectedBtn != null) {
                        resetButtonStyle(selectedBtn);
                    }

                    Button btn = (Button)v;
                    clothing.shape = (Integer)v.getTag();

                    setSelectedButton(btn);

                    showCollar();
                }
            });

            this.updateHorizontalScrollView(parent);
        } else if(forms.length == 1) {
            this.clothing.shape = forms[0];
            this.resetViewAfter(holderForm);
            this.showCollar();
        } else {
            // skip the form choose layout ;(
            this.showCollar();
        }
    }

    private void showCollar() {
        // These types skip the collar list and go to the waist step.
        Integer[] noCollar = {Constants.ClothesType.TYPE_PANTALON, Constants.ClothesType.TYPE_SHORT,
                Constants.ClothesType.TYPE_JUPE, Constants.ClothesType.TYPE_VESTE,
                Constants.ClothesType.TYPE_MANTEAU, Constants.ClothesType.TYPE_CHAUSSURES,
                Constants.ClothesType.TYPE_SAC};

        if(!Arrays.asList(noCollar).contains(this.clothing.clothingType)) {
            final LinearLayout parent = (LinearLayout)this.findViewById(R.id.listCollar);

            // Collars depend on the type; with none, the shoulder step follows right away.
            Integer[] collars = ClothingCollar.getCollarByType(this.clothing.clothingType);
            if(collars.length > 0) {
                this.populateList(parent, collars, "string", "collar_", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resetViewAfter(holderCollar);

                        // The reset stops at holderCollar, so clothing.collar still holds the
                        // previous choice and finds its button.
                        Button selectedBtn = (Button) parent.findViewWithTag(clothing.collar);
                        if (selectedBtn != null) {
                            resetButtonStyle(selectedBtn);
                        }

                        Button btn = (Button) v;
                        clothing.collar = (Integer) v.getTag();

                        setSelectedButton(btn);

                        showShoulder();
                    }
                });

                this.updateHorizontalScrollView(parent);
            } else if(collars.length == 1) {
                this.clothing.collar = collars[0];
                this.resetViewAfter(holderCollar);
                this.showShoulder();
            } else {
                // Just skip the collar choose layout
                this.showShoulder();
            }
        } else {
            this.showWaist();
        }
    }

    private void showWaist() {
        // Only TYPE_PANTALON, TYPE_JUPE and TYPE_SHORT get a waist choice, which leads straight to
        // print. Every other type goes to shoulders instead.
        Integer[] waist = {Constants.ClothesType.TYPE_PANTALON, Constants.ClothesType.TYPE_JUPE,
                Constants.ClothesType.TYPE_SHORT};
        if(Arrays.asList(waist).contains(this.clothing.clothingType)) {
            final LinearLayout parent = (LinearLayout)this.findViewById(R.id.listWaist);

            // Options are shown in this order, with labels read from "waist_4", "waist_3" and
            // "waist_2".
            Integer[] waists = {4, 3, 2};
            this.populateList(parent, waists, "string", "waist_", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetViewAfter(holderWaist);

                    Button selectedBtn = (Button) parent.findViewWithTag(clothing.waist);
                    if (selectedBtn != null) {
                        resetButtonStyle(selectedBtn);
                    }

                    Button btn = (Button) v;
                    clothing.waist = (Integer) v.getTag();

                    setSelectedButton(btn);

                    showPrint();
                }
            });

            this.updateHorizontalScrollView(parent);
        } else {
            this.showShoulder();
        }
    }

    private void showShoulder() {
        final LinearLayout parent = (LinearLayout)this.findViewById(R.id.listShoulder);
        // These types skip shoulders and go to print. With the collar step, this means shoes and
        // bags go straight from collar to print.
        Integer[] noShoulders = {Constants.ClothesType.TYPE_PANTALON,
                Constants.ClothesType.TYPE_SHORT, Constants.ClothesType.TYPE_JUPE,
                Constants.ClothesType.TYPE_CHAUSSURES, Constants.ClothesType.TYPE_SAC};
        if(!Arrays.asList(noShoulders).contains(this.clothing.clothingType)) {
            Integer[] shoulders = {1, 2};
            this.populateList(parent, shoulders, "string", "shoulder_", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetViewAfter(holderShoulder);

                    Button selectedBtn = (Button) parent.findViewWithTag(clothing.shoulders);
                    if (selectedBtn != null) {
                        resetButtonStyle(selectedBtn);
                    }

                    Button btn = (Button) v;
                    clothing.shoulders = (Integer) v.getTag();

                    setSelectedButton(btn);

                    // TYPE_MANTEAU adds a length step before print; every other type goes to
                    // print.
                    if(clothing.clothingType == Constants.ClothesType.TYPE_MANTEAU) {
                        showLength();
                    }else {
                        showPrint();
                    }
                }
            });

            this.updateHorizontalScrollView(parent);
        } else {
            this.showPrint();
        }
    }

    private void showLength() {
        final LinearLayout parent = (LinearLayout)this.findViewById(R.id.listLength);
        Integer[] lengths;
        // The number of length options depends on the chosen shape: shape 4 gives only option 1;
        // shapes 3, 52 and 21 give 1 to 3; any other shape gives 1 and 2.
        if(this.clothing.shape == 4) {
            lengths = new Integer[] { 1 };
        } else if (this.clothing.shape == 3 || this.clothing.shape == 52 || this.clothing.shape == 21) {
            lengths =  new Integer[] { 1, 2, 3 };
        } else {
            lengths =  new Integer[] { 1, 2 };
        }
        this.populateList(parent, lengths, "string", "length_", new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reset stops at holderLength, so clothingLength still holds the previous
                // choice and finds its button.
                resetViewAfter(holderLength);

                Button selectedBtn = (Button) parent.findViewWithTag(clothing.clothingLength);
                if (selectedBtn != null) {
                    resetButtonStyle(selectedBtn);
                }

                Button btn = (Button) v;
                clothing.clothingLength = (Integer) v.getTag();

                setSelectedButton(btn);

                showPrint();
            }
        });

        this.updateHorizontalScrollView(parent);
    }

    private void showPrint() {
        final LinearLayout parent = (LinearLayout)this.findViewById(R.id.listPrint);
        // Shoes and bags skip the print step and go to style.
        Integer[] noPrints = {Constants.ClothesType.TYPE_CHAUSSURES,
                Constants.ClothesType.TYPE_SAC};
        if(!Arrays.asList(noPrints).contains(this.clothing.clothingType)) {
            // Options are shown in this order, with labels read from "print_1" and so on.
            Integer[] prints = {1, 4, 5, 2, 3};
            this.populateList(parent, prints, "string", "print_", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetViewAfter(holderPrint);
                    Button selectedBtn = (Button) parent.findViewWithTag(clothing.print);
                    if (selectedBtn != null) {
                        resetButtonStyle(selectedBtn);
                    }

                    Button btn = (Button) v;
                    clothing.print = (Integer) v.getTag();

                    setSelectedButton(btn);
                    showStyle();
                }
            });

            this.updateHorizontalScrollView(parent);
        } else {
            showStyle();
        }
    }

    private void showStyle() {
        final LinearLayout parent = (LinearLayout) this.findViewById(R.id.listStyle);
        // The last step, and a multi-select with no exclusive value. The list is replaced each
        // time the step opens, so an earlier style selection is dropped along with the rebuilt
        // buttons.
        this.clothing.clothingStyles = new ArrayList<>();
        Integer[] styles = { 1, 3, 4, 2, 6 };

        this.populateList(parent, styles, "string", "type_clothe_", new OnClickListener() {
            @Override
            public void onClick(View v) {
                Button btn = (Button) v;
                Integer tag = (Integer) v.getTag();
                // The tag is an Integer, so remove(tag) takes out that style value, not an index.
                if(btn.isSelected()) {
                    resetButtonStyle(btn);
                    clothing.clothingStyles.remove(tag);
                } else {
                    setSelectedButton(btn);
                    clothing.clothingStyles.add(tag);
                }

                // Add the submit button
                if(clothing.clothingStyles.size() > 0) {
                    toggleSubmit(true);
                } else {
                    toggleSubmit(false);
                }
            }
        });

        this.updateHorizontalScrollView(parent);
    }

    private void toggleSubmit(boolean visible) {
        // Add the submit button
        View v = this.findViewById(R.id.btn_ok);
        if(v != null) {
            if(visible) {
                v.setVisibility(View.VISIBLE);
                // The scroll is posted to run after layout has placed the newly visible button.
                // Scrolling right away would stop above it.
                mScrollViewContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        mScrollViewContainer.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            } else {
                v.setVisibility(View.GONE);
            }
        }
    }

    public void sendClothing(View sender) {
        // Show loading
        if(!mClicked) {
            mClicked = true;
            this.showLoading();
            Webservice.addManualClothingToDressing(this, getBaseContext(), this.clothing);
        }
    }

    @Override
    public void onWebserviceGetData(int result, String page, JSONObject json) {
        // Success reports RESULT_OK to the calling activity. The error callback finishes without
        // setting a result, so the caller gets the default RESULT_CANCELED.
        this.setResult(RESULT_OK);
        mClicked = false;
        finish();
    }

    @Override
    public void onWebserviceGetError(int result, String page, JSONObject json) {
        mClicked = false;
        finish();
    }

    /**
     * Scales each axis separately to exactly 768x1024, or 1024x768 when the image is wider than
     * tall; square images use the 768x1024 target. Smaller images are scaled up too. Example:
     * 4000x3000 gives scales 0.256 and 0.256, so 1024x768; 3000x3000 gives 0.256 and about 0.341,
     * so 768x1024. Null input returns null, so the later null check on clothing.photo works.
     */
    private Bitmap resizedImage(Bitmap bm) {
        if(bm == null) {
            return null;
        }
        int width = bm.getWidth();
        int height = bm.getHeight();
        int maxWidth = 768;
        int maxHeight = 1024;

        if(width > height) {
            maxWidth = 1024;
            maxHeight = 768;
        }

        float scaleWidth = ((float) maxWidth) / width;
        float scaleHeight = ((float) maxHeight) / height;

        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();

        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight);

        // "RECREATE" THE NEW BITMAP
        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
        return resizedBitmap;
    }


    // Show the waiting screen
    void showLoading() {
        // The overlay is never hidden here; both webservice callbacks finish the activity instead.
        findViewById(R.id.fl_waitClothing).setVisibility(View.VISIBLE);
    }

    /**
     * Assumes `parent` sits directly in a HorizontalScrollView whose parent is the section holder;
     * making that grandparent visible reveals the section.
     */
    private void updateHorizontalScrollView(final ViewGroup parent) {

        ViewGroup master = (ViewGroup)parent.getParent().getParent();
        if(master != null) {
            master.setVisibility(View.VISIBLE);
        }

        Handler handler = new Handler();
        // The 10 ms delay lets the new buttons be measured before getMeasuredWidth is compared
        // with the screen width.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                HorizontalScrollView horizontalScrollView = (HorizontalScrollView) parent.getParent();
                if(horizontalScrollView != null) {
                    horizontalScrollView.scrollTo(0, 0);
                }
                Display display = getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                // A list narrower than the screen is centred through its FrameLayout params; a
                // HorizontalScrollView is a FrameLayout, so those are the params its child has. A
                // wider list drops its gravity and scrolls from the left edge.
                if(parent.getMeasuredWidth() < size.x) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) parent.getLayoutParams();
                    params.gravity = Gravity.CENTER_HORIZONTAL;
                    parent.setLayoutParams(params);
                } else {
                    ((LinearLayout) parent).setGravity(Gravity.NO_GRAVITY);
                }
                // Brings the newly revealed section into view at the bottom of the outer scroll
                // view.
                mScrollViewContainer.fullScroll(ScrollView.FOCUS_DOWN);
            }
        },10);
    }
}
