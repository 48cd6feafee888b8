package com.quavara.worldquiz;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.quavara.worldquiz.database.DatabaseHelper;
import com.quavara.worldquiz.getter_setter.AnswerData;
import com.quavara.worldquiz.getter_setter.QuestionData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;
import java.util.List;

/**
 * The app's jobs, each started as a user starts it: from the launcher, a category tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class WorldQuizTest {

    private MainActivity main;

    @Before
    public void setUp() {
        // The host's stand-in for the audio device: without it MediaPlayer.create answers null.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(600000, 0));
    }

    @After
    public void tearDown() {
        InterstitialAd.setFillForTest(false);
    }

    /** Starts the activity that the manifest declares as the launcher. */
    private MainActivity startApp() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        return main;
    }

    /** Taps the category row at position on the home screen and opens the quiz it starts. */
    private ActivityController<QuizActivity> tapCategory(int position) {
        if (main == null) {
            startApp();
        }
        RecyclerView recyclerView = main.findViewById(R.id.recyclerView);
        recyclerView.scrollToPosition(position);
        idle();
        recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(QuizActivity.class, intent).setup();
    }

    private QuizActivity quiz(int position) {
        return tapCategory(position).get();
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    private static String title(QuizActivity quiz) {
        return quiz.title.getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int resId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    private static int correctIndex(QuestionData question) {
        List<AnswerData> answers = question.getAnswerDatas();
        for (int i = 0; i < answers.size(); i++) {
            if (answers.get(i).getIs_correct() == 1) {
                return i;
            }
        }
        throw new AssertionError("no right option");
    }

    /** Taps the right option, or the first wrong one, of the question on screen. */
    private static int tap(QuizActivity quiz, boolean right) {
        idle();
        int correct = correctIndex(quiz.questionDatas.get(quiz.current_question));
        int position = right ? correct : (correct == 0 ? 1 : 0);
        quiz.lv.performItemClick(quiz.lv.getChildAt(position), position, position);
        return position;
    }

    private static void answer(QuizActivity quiz, boolean right) {
        tap(quiz, right);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    /** Answers all 20 questions, the first rightAnswers of them right. */
    private static void playThrough(QuizActivity quiz, int rightAnswers) {
        for (int i = 0; i < 20; i++) {
            answer(quiz, i < rightAnswers);
        }
    }

    private static Dialog pauseMenu() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void homeListsCategoriesAndTapStartsTheQuiz() {
        startApp();
        assertTrue(main.getDatabasePath(DatabaseHelper.DBNAME).exists());
        RecyclerView recyclerView = main.findViewById(R.id.recyclerView);
        assertEquals(6, recyclerView.getAdapter().getItemCount());
        assertEquals("Capital", text(recyclerView.findViewHolderForAdapterPosition(0).itemView, R.id.textView1));

        ActivityController<QuizActivity> controller = tapCategory(3);
        assertEquals("Currency Code", controller.getIntent().getStringExtra("type"));
        QuizActivity quiz = controller.get();
        assertEquals("Question 1 of 20", title(quiz));
        assertTrue(quiz.tvQuestion.getText().toString().startsWith("The Currency Code of "));
    }

    @Test
    public void storagePermissionIsAskedOnStartUnlessGranted() {
        startApp();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[1]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(again).getLastRequestedPermission());
    }
}
