/*
 * Prepares and shows the home screen. On creation it asks for storage permission through
 * QuizActivity, copies the bundled quiz database from the assets to the app's database path if it
 * is not there yet, and fills a vertical list with the six category names and backgrounds. The two
 * arrays are read side by side, so index i of one belongs with index i of the other.
 */
package com.quavara.worldquiz;

import android.app.Activity;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavara.worldquiz.adapter.CategoryAdapter;
import com.quavara.worldquiz.database.DatabaseHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Home screen: puts the bundled quiz database in place and lists the categories.
 */
public class MainActivity extends Activity {

    // The order follows the type mapping of CategoryAdapter, position 0 to 5.
    String[] list = {"Capital", "Currency", "Flags", "Currency Code", "Domain", "Random"};
    int[] image_bg = {R.drawable.bg_capital, R.drawable.bg_currency, R.drawable.bg_flags,
            R.drawable.bg_currency_code, R.drawable.bg_domain, R.drawable.bg_random};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        QuizActivity.verifyStoragePermission(this);
        // The copy runs before the list exists, so the database file is in place before any row
        // can be tapped.
        copyDatabase();

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new CategoryAdapter(this, list, image_bg, this));
    }

    /**
     * DatabaseHelper creates nothing, so on first start the asset is copied to the path it opens.
     */
    private void copyDatabase() {
        File dbFile = getDatabasePath(DatabaseHelper.DBNAME);
        // An existing file is kept as it is, so the asset is copied only on the first start and a
        // later asset is never copied over it.
        if (dbFile.exists()) {
            return;
        }
        // On a first start the folder that getDatabasePath names may not exist yet, and
        // FileOutputStream cannot create a file without it.
        dbFile.getParentFile().mkdirs();
        try (InputStream in = getAssets().open(DatabaseHelper.DBNAME);
             OutputStream out = new FileOutputStream(dbFile)) {
            byte[] buffer = new byte[8192];
            int length;
            // read gives -1 at the end of the asset, which ends the loop; the bytes are written
            // through the buffer 8192 at a time.
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A half-written file is removed; otherwise the exists check would skip the copy on
            // every later start.
            dbFile.delete();
        }
    }
}
