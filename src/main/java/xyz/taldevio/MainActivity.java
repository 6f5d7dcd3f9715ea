/*
 * Launcher step that asks for any of four runtime permissions not yet granted. It starts
 * GameActivity only when none come back denied. In either case this activity then finishes itself.
 * When nothing is missing, it calls its own result handler directly, so both paths share one
 * decision.
 */
package xyz.taldevio;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;

import xyz.taldevio.game10.R;

public class MainActivity extends AppCompatActivity {

    private final int requestCode = 0;
    private final String[] permissions = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Keeps the declared order and returns only the permissions not yet granted; an empty array
     * means all are granted.
     */
    private String[] getMissingPermissions() {
        ArrayList<String> missingPermissions = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permissions[i]);
            }
        }
        return missingPermissions.toArray(new String[0]);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        String[] missingPermissions = getMissingPermissions();
        if (missingPermissions.length != 0) {
            ActivityCompat.requestPermissions(this, missingPermissions, requestCode);
        } else {
            // A one-element grant array is enough here, because the handler only looks for a
            // denied entry.
            onRequestPermissionsResult(requestCode, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0: {
                // One denial finishes this activity without opening the game. An empty
                // grantResults array skips the loop and still launches GameActivity.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        finish();
                        return;
                    }
                }
                Intent intent = new Intent(this, GameActivity.class);
                startActivity(intent);
                finish();
            }
            break;
            default:
                break;
        }
    }
}
