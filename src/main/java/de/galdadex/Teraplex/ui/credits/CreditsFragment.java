/*
 * Inflates the credits layout and, when the "appsettings" preferences hold a Base64 string under
 * "Background", decodes it to a bitmap, resizes it with MainActivity.scaleCenterCrop to the screen
 * height and width, and shows it center-cropped in the Background view; with no stored string the
 * layout's own background stays.
 */
package de.galdadex.Teraplex.ui.credits;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import de.galdadex.Teraplex.MainActivity;
import de.galdadex.Teraplex.R;

public class CreditsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_credits, container, false);


        SharedPreferences sharedPref = requireContext().getSharedPreferences("appsettings", Context.MODE_PRIVATE);
        String base64String = sharedPref.getString("Background", null);
        // getString returns null only when the key was never written, so decoding is skipped and
        // no bitmap is built.
        if (base64String != null) {
            ImageView background = root.findViewById(R.id.Background);
            byte[] bytes = Base64.decode(base64String, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            // scaleCenterCrop gets the height before the width, the same order HomeFragment uses;
            // CENTER_CROP then trims whatever still exceeds the view's bounds.
            Drawable drawable = new BitmapDrawable(getResources(), MainActivity.scaleCenterCrop(bitmap, MainActivity.getScreenHeight(), MainActivity.getScreenWidth()));
            background.setImageDrawable(drawable);
            background.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }




        return root;
    }



}
