/*
 * Runs one 20-question quiz round. onCreate loads questions for the category passed in the "type"
 * extra. showQuestion and checkQuestionShow then fill the question text, image and answer list,
 * and the list click listener scores a tap, colours the rows and schedules the next question. The
 * shared counters current_question, score and correct_answer drive both the flow and the result
 * screen, which showResult fills once current_question reaches 20. An interstitial ad may appear
 * after question 10 and at the end, and its dismiss callback resumes the flow according to itemId.
 * Background music is a MediaPlayer that lifecycle callbacks, a screen on/off receiver and the
 * pause dialog stop or recreate.
 */
package com.quavara.worldquiz;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.quavara.worldquiz.adapter.AnswerAdapter;
import com.quavara.worldquiz.database.DatabaseHelper;
import com.quavara.worldquiz.getter_setter.QuestionData;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class QuizActivity extends Activity {
    LinearLayout OverLay;
    LinearLayout ResultLayout, MainLayout, HomeLayout, PlayLayout;
    ImageView btnpause, QuestionImage;
    Button More;

    TextView title, textView, tvScore, tvQuestion;
    TextView ResultAnswer, ResultAnswer1, ResultAnswer11, tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8, tv9, tv81, tv91, tv11, tv21, tv31, tv41;
    ListView lv;
    /**
     * Background colours for the overlay; changeBackground picks among the first five by question
     * index modulo 5.
     */
    String[] color = {"#EE6744", "#26D1C1", "#FF6B7D", "#64AFE2", "#FF8B6C", "#874FCC"};

    ProgressBar pb;
    List<QuestionData> questionDatas = new ArrayList<>();
    AnswerAdapter answerAdapter;
    Typeface font, font1;
    DatabaseHelper db;

    /**
     * Zero-based index into questionDatas of the question on screen; it advances on every tap, and
     * a value of 20 ends the round.
     */
    int current_question = 0;
    /**
     * Running points: plus 5 for a correct tap, minus 2 for a wrong one, so a round ranges from
     * -40 to 100.
     */
    int score = 0;
    Handler handler = new Handler();
    String type = "";
    /**
     * Tap guard: 0 lets the answer list accept a tap, 1 blocks further taps until
     * checkQuestionShow shows the next question and sets it back to 0.
     */
    int click = 0;

    MediaPlayer mp_tap;
    MediaPlayer mp;
    /**
     * Kept in a field so every recreated gameplay player can be given the same looping listener.
     */
    MediaPlayer.OnCompletionListener gameplayLoop;

    /**
     * Name of the private preferences file that stores the best percentage; the music switch is
     * read from the default preferences instead.
     */
    public String mypreference = "FalconWorldQuiz";
    public String bestScore = "bestScore";
    public String music = "music";
    SharedPreferences sharedPreferences;
    int correct_answer = 0;
    int best_score = 0;
    boolean music_on_off_switch_val;
    /**
     * Set to 1 once the activity has paused or the screen has gone off, which lets onResume
     * restart the music; it stays 0 on first launch because onCreate already started it.
     */
    int game_start = 0;
    /**
     * True between onResume and onPause; the screen-on handler only restarts music while this
     * holds.
     */
    boolean resumed = false;
    private BroadcastReceiver screenOnOffReceiver;
    IntentFilter theFilter;
    Dialog dialog;
    Boolean isShow = false;
    ConnectionDetector connectionDetector;

    /**
     * Tells the ad dismiss callback what to do next: 1 continues with the current question, 2
     * shows the result, 0 (set by the pause button) does nothing.
     */
    int itemId = 0;
    InterstitialAd interstitial;
    AdRequest adRequest;
    AdView mAdView;

    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static final String[] PERMISSION_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    public Bitmap b;
    File imageFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz);

        // Asks for storage permissions as soon as the quiz opens if write access is not yet
        // granted.
        verifyStoragePermission(this);
        db = new DatabaseHelper(getApplicationContext());
        sharedPreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        // Read once here, so a change to the music setting takes effect only when the activity is
        // created again.
        music_on_off_switch_val = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(music, true);

        font = Typeface.createFromAsset(getAssets(), "fonts/dosis_semibold.ttf");
        font1 = Typeface.createFromAsset(getAssets(), "fonts/dosis_semibold.ttf");

        OverLay = findViewById(R.id.OverLay);
        ResultLayout = findViewById(R.id.ResultLayout);
        MainLayout = findViewById(R.id.MainLayout);
        HomeLayout = findViewById(R.id.HomeLayout);
        PlayLayout = findViewById(R.id.PlayLayout);

        btnpause = findViewById(R.id.btnpause);
        QuestionImage = findViewById(R.id.QuestionImage);
        More = findViewById(R.id.More);


        title = findViewById(R.id.title);
        textView = findViewById(R.id.textView);
        tvScore = findViewById(R.id.tvScore);
        tvQuestion = findViewById(R.id.tvQuestion);

        ResultAnswer = findViewById(R.id.ResultAnswer);
        ResultAnswer1 = findViewById(R.id.ResultAnswer1);
        ResultAnswer11 = findViewById(R.id.ResultAnswer11);


        tv1 = findViewById(R.id.tv1);
        tv2 = findViewById(R.id.tv2);
        tv3 = findViewById(R.id.tv3);
        tv4 = findViewById(R.id.tv4);
        tv5 = findViewById(R.id.tv5);
        tv6 = findViewById(R.id.tv6);
        tv7 = findViewById(R.id.tv7);
        tv8 = findViewById(R.id.tv8);
        tv9 = findViewById(R.id.tv9);
        tv81 = findViewById(R.id.tv81);
        tv91 = findViewById(R.id.tv91);

        tv11 = findViewById(R.id.tv11);
        tv21 = findViewById(R.id.tv21);
        tv31 = findViewById(R.id.tv31);
        tv41 = findViewById(R.id.tv41);


        pb = findViewById(R.id.pb);
        lv = findViewById(R.id.lv);

        title.setTypeface(font);
        tvQuestion.setTypeface(font);
        tvScore.setTypeface(font1);
        ResultAnswer.setTypeface(font1);
        ResultAnswer1.setTypeface(font1);
        ResultAnswer11.setTypeface(font1);

        tv1.setTypeface(font1);
        tv2.setTypeface(font1);
        tv3.setTypeface(font1);
        tv4.setTypeface(font1);
        tv5.setTypeface(font1);
        tv6.setTypeface(font1);
        tv7.setTypeface(font1);
        tv8.setTypeface(font1);
        tv9.setTypeface(font1);

        tv81.setTypeface(font1);
        tv91.setTypeface(font1);
        tv11.setTypeface(font1);
        tv21.setTypeface(font1);
        tv31.setTypeface(font1);
        tv41.setTypeface(font1);


        textView.setTypeface(font);

        //Admob
        loadAd();

        // The caller's "type" extra picks the question set; the value "Random", compared
        // case-insensitively, selects random questions and any other value is passed to the
        // database as a category.
        type = getIntent().getStringExtra("type");

        if (!type.equalsIgnoreCase("Random")) {
            questionDatas = db.getQuestions(type);

        } else {
            questionDatas = db.getRandomQuestions();

        }

        // With current_question at 0 this goes straight to checkQuestionShow and shows the first
        // question.
        showQuestion();

        theFilter = new IntentFilter();
        theFilter.addAction(Intent.ACTION_SCREEN_ON);
        theFilter.addAction(Intent.ACTION_SCREEN_OFF);

        // Stops the background track when the screen turns off. On screen on it restarts only
        // during play in front, with the result screen hidden and no pause dialog showing.
        this.screenOnOffReceiver = new BroadcastReceiver() {
            public static final String RESULT = "RESULT";

            @Override
            public void onReceive(Context con, Intent intent) {

                String strAction = intent.getAction();

                if (strAction.equals(Intent.ACTION_SCREEN_OFF)) {
                    Log.e(RESULT, "Locked");
                    // Marks the music as interrupted so that onResume may restart it later.
                    game_start = 1;
                    if (mp != null) {
                        stopmusic();
                    }

                } else if (strAction.equals(Intent.ACTION_SCREEN_ON)) {
                    Log.e(RESULT, "Unlocked");

                    if (resumed && music_on_off_switch_val && inPlay()) {
                        restartmusic();
                    }

                }
            }
        };

        // Unregistered in onDestroy.
        registerReceiver(screenOnOffReceiver, theFilter);

        mp_tap = MediaPlayer.create(QuizActivity.this, R.raw.option_select);
        // Created before the completion listener is attached below, because the listener is set on
        // this instance.
        mp = MediaPlayer.create(QuizActivity.this, R.raw.gameplay);

        if (music_on_off_switch_val) {
            // playmusic releases the player just created and builds a fresh one, so the track
            // starts from that new instance.
            playmusic();
        }

        // Loops the gameplay track by starting a new player, which gets this listener too, when
        // this one finishes.
        mp.setOnCompletionListener(gameplayLoop = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                playmusic();
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                // Only the first tap on a question counts; later taps are ignored until the next
                // question resets click.
                if (click == 0) {
                    playTapMusic();

                    click = 1;

                    // Highlights the correct row in green before the tapped answer is judged, so a
                    // wrong tap shows both green and red rows.
                    showCorrectAnswer();

                    // The tapped position indexes the current question's answer list, whose order
                    // matches the adapter's rows.
                    if (questionDatas.get(current_question).getAnswerDatas().get(position).getIs_correct() == 1) {
                        score = score + 5;
                        updateScore();
                        correct_answer++;
                        // The index moves on right away, but the next question only appears after
                        // the delay so the colours stay visible. For example, a correct tap on
                        // question 3 raises score by 5 and shows question 4 after 500 ms.
                        current_question++;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showQuestion();
                            }
                        }, 500);
                    } else {
                        score = score - 2;
                        updateScore();
                        current_question++;
                        // Only the tapped row turns red, and a wrong answer keeps the colours on
                        // screen for 1000 ms rather than 500.
                        showWrongAnswer(view);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showQuestion();
                            }
                        }, 1000);

                    }

                }
            }
        });

        PlayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restartGame();
            }
        });

        HomeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the result screen and stops the track that finishing alone would not
                // stop.
                finish();
                stopmusic();
            }
        });

        btnpause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initiateFinishPopupWindow();
                // Resets itemId so dismissing this ad neither advances the question nor shows the
                // result; the pause dialog stays open underneath.
                itemId = 0;
                displayInterstitial();
            }
        });

        More.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captures the whole window, including any dialog-free screen content, and hands
                // the image to the share chooser.
                takeScreenShot(getWindow().getDecorView());
            }
        });
    }

    /**
     * Requests one interstitial ad in the background; on success it is stored in interstitial and
     * its dismiss callback continues the quiz according to itemId at dismissal time.
     */
    private void loadAd() {

        String adUnitId = "ca-app-pub-0000000000000000/0000000000";

        adRequest = new AdRequest.Builder().build();
        // Create the InterstitialAd and set it up.

        InterstitialAd.load(this, adUnitId, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {

                        interstitial = interstitialAd;
                        interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.d("TAG", "Ad dismissed fullscreen content.");

                                // The quiz waits on this callback whenever showQuestion displayed
                                // an ad, so this is where the paused flow resumes.
                                if (itemId == 1) {
                                    checkQuestionShow();
                                } else if (itemId == 2) {
                                    showResult();
                                }
                            }
                        });


                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        Log.d("TAG", loadAdError.toString());
                        // Leaving the field null makes showQuestion skip the ad and continue
                        // directly.
                        interstitial = null;

                    }

                });
    }

    public void displayInterstitial() {

        // Does nothing when no ad has loaded. A shown ad is spent, so it is dropped.
        if (interstitial != null) {
            interstitial.show(this);
            interstitial = null;

        }
    }

    private void takeScreenShot(View v) {

        // Timestamp used in the file name so each screenshot gets its own file, down to the
        // second.
        CharSequence now = DateFormat.format("MM-dd-yyyy_hh:mm:ss", new Date());

        try {
            // Saves into the app's own external pictures directory, which needs no storage
            // permission.
            File folder = new File(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "FilShare");
            if (!folder.exists()) {
                folder.mkdir();
            }

            String mPath = folder + "/World Quiz-" + now + ".jpeg";
            // The drawing cache is enabled only long enough to copy it into a separate bitmap,
            // which stays valid after the cache is turned off.
            v.setDrawingCacheEnabled(true);
            Bitmap bit = Bitmap.createBitmap(v.getDrawingCache());
            v.setDrawingCacheEnabled(false);

            File imageFile = new File(mPath);

            FileOutputStream outputStream = new FileOutputStream(imageFile);
            // JPEG quality on a 0–100 scale.
            int quality = 90;
            bit.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            outputStream.flush();
            outputStream.close();
            // Only runs if writing succeeded; an IOException skips sharing and just prints the
            // trace.
            shareScreenShot(imageFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void shareScreenShot(File imageFile) {


        // The authority string must match the provider that maps this directory, otherwise
        // getUriForFile throws IllegalArgumentException.
        Uri photoUri = FileProvider.getUriForFile(getApplicationContext(), "com.quavara.worldquiz.provider", imageFile);

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "This is Sample App to take ScreenShot");
        shareIntent.putExtra(Intent.EXTRA_STREAM, photoUri);

        try {
            startActivity(Intent.createChooser(shareIntent, "Share With"));

        } catch (ActivityNotFoundException ex) {
            // Reached when no installed app can handle an image share.
            Toast.makeText(this, "No App Available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Checks only write access, but when it is missing asks for both read and write with request
     * code 1.
     */
    public static void verifyStoragePermission(Activity activity) {
        // Check if we have write permission
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(activity, PERMISSION_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }

    /**
     * Shares the file last written by saveImage through a file Uri. An empty nameApp leaves the
     * target open; any other value restricts the intent to that package.
     */
    private void share(String nameApp) {
        File imagePath = imageFile;
        String fileName = String.valueOf(imagePath);
        File fileWithinMyDir = new File(fileName);

        Uri uri = Uri.fromFile(fileWithinMyDir);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // Case-insensitive compare, so only a zero-length name skips setPackage.
        if (!nameApp.equalsIgnoreCase("")) {
            intent.setPackage(nameApp);
        }

        intent.putExtra(Intent.EXTRA_TEXT, "Do you know the capital of Malta?\nThe currency of Denmark?\nOr even the flag of Nepal?\nKnow them all with World Quiz. https://play.google.com/store/apps/details?id=com.quavara.worldquiz");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("image/*");
        startActivity(Intent.createChooser(intent, "Share using"));
    }

    /**
     * Request code for the storage request made from createDirectoryAndSaveFile.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    List<String> permissionsList = new ArrayList<String>();
    List<String> permissionsNeeded = new ArrayList<String>();

    /**
     * Below Android M permissions are granted at install, so the image is saved and shared
     * straight away. From M on it does so only when read access is already granted, otherwise it
     * requests that permission and returns without saving.
     */
    private void createDirectoryAndSaveFile(Bitmap imageToSave, String fileName, String action) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            saveImage(imageToSave, fileName);
            share(action);
        } else {
            if (checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                saveImage(imageToSave, fileName);
                share(action);
            } else {
                // addPermission clears the list first, so the request carries at most this one
                // permission.
                addPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE);
                permissionsNeeded.add("Storage");
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            }
        }
    }

    /**
     * Writes the bitmap as a full-quality JPEG into a "World Quiz" folder at the external storage
     * root, stores the path in imageFile for share, and registers the file with MediaStore so
     * galleries can list it.
     */
    private void saveImage(Bitmap bitmap, String fileName) {

        File direct;
        if (Environment.getExternalStorageState().contains(Environment.MEDIA_MOUNTED)) {
            direct = new File(Environment.getExternalStorageDirectory() + "/World Quiz");
        } else {
            direct = new File(Environment.getExternalStorageDirectory() + "/World Quiz");
        }

        // Creating the folder only when it is missing; if creation fails the user is told and
        // nothing is written.
        if (!direct.exists() && !direct.mkdirs()) {
            Toast.makeText(getApplicationContext(), "Image Not saved", Toast.LENGTH_SHORT).show();
            return;
        }

        // fileName is used as given, so the caller must include any extension.
        imageFile = new File(direct.getAbsolutePath() + File.separator + fileName);
        try {
            this.imageFile.createNewFile();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        Log.e("hello", "imageGet" + imageFile);

        // The bitmap is compressed in memory first and then written to the file in one call.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        try {
            FileOutputStream outputStream = new FileOutputStream(imageFile);
            outputStream.write(stream.toByteArray());
            outputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Records the absolute path so the media provider row points at the file just written.
        values.put(MediaStore.MediaColumns.DATA, imageFile.getAbsolutePath());
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Music stops whenever the activity leaves the foreground; coming back to it or closing
        // the pause dialog starts it again.
        game_start = 1;
        // Blocks the screen-on handler from restarting music while the activity is in the
        // background.
        resumed = false;
        // Stops rather than releases; any restart builds a new player because a stopped
        // MediaPlayer needs prepare before it can start again.
        stopmusic();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // Restarts only after an interruption, with music enabled and the round in play, so
        // returning to the result screen or the pause dialog stays silent.
        if (game_start == 1 && music_on_off_switch_val && inPlay()) {
            restartmusic();
        }
    }

    // During play: the result screen hidden and no pause dialog showing.
    private boolean inPlay() {
        return MainLayout.getVisibility() == View.VISIBLE && ResultLayout.getVisibility() == View.GONE
                && (dialog == null || !dialog.isShowing());
    }

    /**
     * Each tap releases the old tap player and creates a new one, so the sound starts from the
     * beginning even if the previous tap's sound is still playing.
     */
    public void playTapMusic() {

        if (music_on_off_switch_val) {
            if (mp_tap != null) {

                mp_tap.release();
                mp_tap = MediaPlayer.create(QuizActivity.this, R.raw.option_select);

                if (!mp_tap.isPlaying()) {
                    mp_tap.start();
                }

            }
        }
    }

    /**
     * Replaces the current player with a new gameplay player and gives it the loop listener. The
     * completion listener calls this again, so the track repeats until stopped.
     */
    public void playmusic() {
        if (music_on_off_switch_val) {
            if (mp != null) {
                mp.release();
            }

            mp = MediaPlayer.create(QuizActivity.this, R.raw.gameplay);

            if (mp != null) {
                mp.setOnCompletionListener(gameplayLoop);
                mp.start();
            }
        }
    }

    /**
     * Plays a one-shot cue on the shared player; no loop listener is attached, so the gameplay
     * loop ends here until playmusic runs again.
     */
    public void lowscore() {
        if (music_on_off_switch_val) {
            if (mp != null) {
                mp.release();
            }

            mp = MediaPlayer.create(QuizActivity.this, R.raw.ohh);

            if (mp != null) {
                mp.start();
            }
        }
    }

    /**
     * Same as lowscore with a different cue; it also replaces the gameplay player.
     */
    public void mediumscore() {
        if (music_on_off_switch_val) {
            if (mp != null) {
                mp.release();
            }

            mp = MediaPlayer.create(QuizActivity.this, R.raw.cheerup);

            if (mp != null) {
                mp.start();
            }
        }
    }

    /**
     * Same as lowscore with the cue chosen for the highest score band.
     */
    public void highscore() {
        if (music_on_off_switch_val) {
            if (mp != null) {
                mp.release();
            }

            mp = MediaPlayer.create(QuizActivity.this, R.raw.you_win_effect);

            if (mp != null) {
                mp.start();
            }
        }
    }

    /**
     * Stops the tap sound only when it is playing; errors from the player's state are caught and
     * printed.
     */
    public void stopTapmusic() {
        try {
            if (mp_tap != null) {
                if (mp_tap.isPlaying()) {
                    mp_tap.stop();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {

            // Both players are released here. Any exception, including one from a null player, is
            // caught, which also skips unregistering the receiver.
            mp.release();
            mp_tap.release();

            if (this.screenOnOffReceiver != null) {
                unregisterReceiver(this.screenOnOffReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops without releasing and leaves the instance in mp.
     */
    public void stopmusic() {
        try {
            if (mp != null) {
                mp.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike playmusic, this does nothing when mp is null; otherwise it releases the current
     * player and starts a fresh looping gameplay player.
     */
    public void restartmusic() {
        if (music_on_off_switch_val) {
            if (mp != null) {

                mp.release();
                mp = MediaPlayer.create(QuizActivity.this, R.raw.gameplay);
                mp.setOnCompletionListener(gameplayLoop);
                if (!mp.isPlaying()) {
                    mp.start();
                }
            }
        }
    }

    /**
     * Decides what follows a tap. Before index 20 it shows the question, first offering an ad at
     * index 10. At 20 it offers an ad and then the result. A new ad is requested after each offer
     * so one may be ready for the next.
     */
    private void showQuestion() {
        if (current_question < 20) {

            if (current_question == 10) {
                // Set before the ad appears so its dismiss callback continues with question 11
                // rather than the result.
                itemId = 1;
                // Without a loaded ad the dismiss callback never fires, so continue directly
                if (interstitial != null) {
                    displayInterstitial();
                } else {
                    checkQuestionShow();
                }
                loadAd();
            } else {
                checkQuestionShow();
            }
        } else {
            // After the last question the ad's dismiss callback shows the result.
            itemId = 2;
            if (interstitial != null) {
                displayInterstitial();
            } else {
                showResult();
            }
            loadAd();
        }
    }

    /**
     * Colours green every visible row whose answer is marked correct, matching the row at each
     * child index to the answer at the same index.
     */
    private void showCorrectAnswer() {
        for (int i = 0; i < lv.getChildCount(); i++) {

            View vi = lv.getChildAt(i);
            if (questionDatas.get(current_question).getAnswerDatas().get(i).getIs_correct() == 1) {
                vi.setBackgroundResource(R.drawable.rounded_green);
            }

        }
    }

    private void showWrongAnswer(View view) {
        view.setBackgroundResource(R.drawable.rounded_red);
    }

    private void updateScore() {
        tvScore.setText("" + score);
    }

    /**
     * Switches from the quiz layout to the result layout and fills it from correct_answer and
     * score, then plays a cue chosen by score band.
     */
    private void showResult() {
        stopmusic();
        MainLayout.setVisibility(View.GONE);
        ResultLayout.setVisibility(View.VISIBLE);

        // Each of the 20 questions is worth 5 percent; for example 14 correct gives 70%.
        int percentage = 5 * correct_answer;

        ResultAnswer1.setText("You got " + correct_answer + "/20 right answers");
        tv8.setText(percentage + "%");
        tv81.setText(percentage + "%");

        // The best percentage is stored as a string, defaulting to "0" when absent, and is
        // replaced only by a strictly higher result.
        best_score = Integer.parseInt(sharedPreferences.getString(bestScore, "0"));
        if (percentage > best_score) {
            best_score = percentage;
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(bestScore, "" + percentage);
            // commit writes synchronously before the result text is filled.
            editor.commit();
        }


        // Each value is written to two views, one in each variant of the result layout.
        tv1.setText(best_score + "%");
        tv11.setText(best_score + "%");
        tv3.setText(correct_answer + "/20");
        tv31.setText(correct_answer + "/20");
        tv9.setText("You got " + correct_answer + " right answers");
        tv91.setText("You got " + correct_answer + " right answers");

        // Bands use points, not the percentage. For example 14 correct and 6 wrong gives 14*5 -
        // 6*2 = 58, which lands in the middle band "Could be better!" with its cue.
        if (score <= 30) {
            ResultAnswer.setText("You need to improve");
            ResultAnswer11.setText("You need to improve");
            lowscore();
        } else if (score > 30 && score <= 80) {
            ResultAnswer.setText("Could be better!");
            ResultAnswer11.setText("Could be better!");
            mediumscore();
        } else if (score > 80 && score <= 100) {
            ResultAnswer.setText("Whoa! Great Score");
            ResultAnswer11.setText("Whoa! Great Score");
            highscore();
        }


    }


    /**
     * Chooses the overlay colour from current_question modulo 5; for example question index 7
     * gives 7 % 5 = 2 and the third colour.
     */
    private void changeBackground() {
        if (current_question % 5 == 0) {
            OverLay.setBackgroundColor(Color.parseColor(color[0]));
        } else if (current_question % 5 == 1) {
            OverLay.setBackgroundColor(Color.parseColor(color[1]));
        } else if (current_question % 5 == 2) {
            OverLay.setBackgroundColor(Color.parseColor(color[2]));
        } else if (current_question % 5 == 3) {
            OverLay.setBackgroundColor(Color.parseColor(color[3]));
        } else if (current_question % 5 == 4) {
            OverLay.setBackgroundColor(Color.parseColor(color[4]));
        }
    }

    /**
     * Starts a new round in place: shows the quiz layout, zeroes the counters and score text,
     * reloads the question set for the same type, shows the first question and restarts the music.
     */
    private void restartGame() {
        MainLayout.setVisibility(View.VISIBLE);
        ResultLayout.setVisibility(View.GONE);

        current_question = 0;
        correct_answer = 0;
        tvScore.setText("0");
        score = 0;
        if (!type.equalsIgnoreCase("Random")) {
            questionDatas = db.getQuestions(type);

        } else {
            questionDatas = db.getRandomQuestions();

        }
        showQuestion();
        playmusic();
    }

    /**
     * Builds the pause dialog, stops the music while it is open and wires Resume, Restart and
     * Exit. Every dismissal, including tapping outside the dialog, runs the dismiss listener,
     * which restarts the music.
     */
    private void initiateFinishPopupWindow() {
        try {
            dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_exit);
            dialog.setCanceledOnTouchOutside(true);
            // Dialog size must be set after setContentView to take effect on the window.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            TextView title = dialog.findViewById(R.id.tv);
            TextView tv1 = dialog.findViewById(R.id.tv1);
            TextView tv2 = dialog.findViewById(R.id.tv2);
            TextView tv3 = dialog.findViewById(R.id.tv3);
            LinearLayout ResumeLayout = dialog.findViewById(R.id.ResumeLayout);
            LinearLayout RestartLayout = dialog.findViewById(R.id.RestartLayout);
            LinearLayout ExitLayout = dialog.findViewById(R.id.ExitLayout);

            title.setTypeface(font);
            tv1.setTypeface(font1);
            tv2.setTypeface(font1);
            tv3.setTypeface(font1);


            stopmusic();

            ResumeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    playmusic();
                }
            });

            ExitLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Dismiss runs first, so its listener restarts music just before the activity
                    // finishes; onPause then stops it.
                    finish();
                }
            });

            RestartLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // restartGame runs before dismissal so the new round is on screen when the
                    // dialog closes.
                    restartGame();
                    dialog.dismiss();
                }
            });

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (music_on_off_switch_val) {
                        restartmusic();
                    }
                }
            });

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {

        // During a round, Back opens the pause dialog; on the result screen it leaves the
        // activity.
        if (MainLayout.getVisibility() == View.VISIBLE && ResultLayout.getVisibility() == View.GONE) {
            initiateFinishPopupWindow();
        } else {
            super.onBackPressed();
        }
    }

    private boolean checkPermission(String permission) {
        return checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Empties the given list and adds the permission if it is not granted. Returns false only when
     * the permission is missing and no rationale should be shown, and true otherwise.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        permissionsList.clear();
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            if (!shouldShowRequestPermissionRationale(permission))
                return false;
        }
        return true;
    }

    /**
     * Draws the question at current_question: background colour, progress, title, image and text
     * by question kind, then a new answer adapter, and finally re-enables taps.
     */
    private void checkQuestionShow() {

        changeBackground();

        // The bar counts from 1, so the first question shows progress 1.
        pb.setProgress(current_question + 1);

        title.setText("Question " + (current_question + 1) + " of 20");

        // Kind 0 is a text question built from the question's type and country with a generic
        // image. Kind 1 is a flag question whose image comes from the country's alpha-2 code.
        if (questionDatas.get(current_question).getQstn_type() == 0) {

            int questionImageId = getResources().getIdentifier("question", "drawable", getPackageName());
            Drawable res = getResources().getDrawable(questionImageId);
            QuestionImage.setBackgroundDrawable(res);

            // Html.fromHtml renders any markup in the stored type before it is joined into the
            // sentence.
            tvQuestion.setText("The " + Html.fromHtml(questionDatas.get(current_question).getType())
                    + " of " + questionDatas.get(current_question).getCountry() + " is : ");

        } else if (questionDatas.get(current_question).getQstn_type() == 1) {
            // Turns the code into a drawable name by replacing spaces with underscores and
            // lowercasing, for example "US" becomes "us".
            String alphaTwo = questionDatas.get(current_question).getAlpha2().replaceAll(" ", "_").toLowerCase();
            int flagImageId = getResources().getIdentifier(alphaTwo, "drawable", getPackageName());
            Drawable res = getResources().getDrawable(flagImageId);
            QuestionImage.setBackgroundDrawable(res);

            tvQuestion.setText("Which country's flag is this ? ");
        }
        // Built with the application context and this question's answer list, whose order matches
        // the indexes used by the click listener and showCorrectAnswer.
        answerAdapter = new AnswerAdapter(getApplicationContext(), questionDatas.get(current_question).getAnswerDatas());
        lv.setAdapter(answerAdapter);

        // Reset last, after the new rows are in place, so a tap can never be judged against the
        // previous question.
        click = 0;
    }

}
