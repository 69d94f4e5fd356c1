package de.galdadex.Teraplex;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher: shows the logo animation when it is switched on, then opens MainActivity.
 */
public class IntroActivity extends AppCompatActivity {

    public static boolean show_logoanimation = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        show_logoanimation = getSharedPreferences("appsettings", MODE_PRIVATE).getBoolean("Logoanimation", true);
        if (!show_logoanimation) {
            startMain();
            return;
        }
        setContentView(R.layout.activity_intro);
        findViewById(R.id.logo).animate().alpha(1f).scaleX(1.5f).scaleY(1.5f).setDuration(1500)
                .withEndAction(this::startMain);
    }

    private void startMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
