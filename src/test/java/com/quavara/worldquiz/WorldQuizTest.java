/*
 * Robolectric tests that drive the app the way a user does. A test starts from the launcher
 * intent, taps a row of the home list, and builds QuizActivity from the intent that tap started.
 * The tests then read the quiz's public fields directly. Helpers share the main field: startApp
 * sets it and tapCategory reuses it. An answer is a tap followed by a 1000 ms advance of the main
 * looper clock, which is how long the quiz waits before moving on. Ads come from the
 * InterstitialAd stub, whose static fill flag each test resets when it ends.
 */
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
 * What the app does, each part started as a user starts it: from the launcher, a category tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class WorldQuizTest {

    /**
     * This is null at the start of every test, because JUnit makes a new instance per test;
     * startApp fills it.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // Robolectric has no audio device: without media info MediaPlayer.create answers null.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(600000, 0));
    }

    @After
    public void tearDown() {
        // The fill flag is static in the stub, so it would stay on for the tests that run after
        // this one.
        InterstitialAd.setFillForTest(false);
    }

    /** Starts the activity that the manifest declares as the launcher. */
    private MainActivity startApp() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // This checks that the manifest's launcher entry is MainActivity, so the tests start what
        // a user would. setup() runs the activity through create, start, resume and visible.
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
        // findViewHolderForAdapterPosition gives null for a row that has not been laid out, so the
        // list is scrolled and the looper idled first.
        recyclerView.scrollToPosition(position);
        idle();
        recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Under Robolectric the click only records the intent it started. The quiz is built from
        // that same intent so that its "type" extra reaches the quiz.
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
        // This gives the drawable resource a background was inflated from, so the tests can
        // compare it with R.drawable ids.
        return shadowOf(drawable).getCreatedFromResId();
    }

    private static int correctIndex(QuestionData question) {
        List<AnswerData> answers = question.getAnswerDatas();
        for (int i = 0; i < answers.size(); i++) {
            if (answers.get(i).getIs_correct() == 1) {
                return i;
            }
        }
        // This is reached only when no option has is_correct equal to 1.
        throw new AssertionError("no right option");
    }

    /** Taps the right option, or the first wrong one, of the question on screen. */
    private static int tap(QuizActivity quiz, boolean right) {
        idle();
        int correct = correctIndex(quiz.questionDatas.get(quiz.current_question));
        // The wrong pick is option 0 unless 0 is the right one, in which case it is option 1. For
        // example, right 3 gives 0 and right 0 gives 1. This needs at least two options.
        int position = right ? correct : (correct == 0 ? 1 : 0);
        // The position is passed as the item id as well.
        quiz.lv.performItemClick(quiz.lv.getChildAt(position), position, position);
        return position;
    }

    private static void answer(QuizActivity quiz, boolean right) {
        tap(quiz, right);
        // A wrong answer moves on at exactly 1000 ms, as answeringMarksOptionsScoresAndMovesOn
        // shows, so this advance always reaches the next question.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    /** Answers all 20 questions, the first rightAnswers of them right. */
    private static void playThrough(QuizActivity quiz, int rightAnswers) {
        // Twenty is the number of questions in one game, so the loop ends on the result screen.
        for (int i = 0; i < 20; i++) {
            answer(quiz, i < rightAnswers);
        }
    }

    private static Dialog pauseMenu() {
        // The pause menu is the most recent dialog after btnpause or back.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void homeListsCategoriesAndTapStartsTheQuiz() {
        startApp();
        // The database file exists because MainActivity copied it on its first start.
        assertTrue(main.getDatabasePath(DatabaseHelper.DBNAME).exists());
        RecyclerView recyclerView = main.findViewById(R.id.recyclerView);
        assertEquals(6, recyclerView.getAdapter().getItemCount());
        assertEquals("Capital", text(recyclerView.findViewHolderForAdapterPosition(0).itemView, R.id.textView1));

        // Row 3 is "Currency Code" in MainActivity's list order.
        ActivityController<QuizActivity> controller = tapCategory(3);
        assertEquals("Currency Code", controller.getIntent().getStringExtra("type"));
        QuizActivity quiz = controller.get();
        assertEquals("Question 1 of 20", title(quiz));
        assertTrue(quiz.tvQuestion.getText().toString().startsWith("The Currency Code of "));
    }

    @Test
    public void storagePermissionIsAskedOnStartUnlessGranted() {
        startApp();
        // Index 1 of the requested permissions is the storage write permission.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[1]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Once the permission is granted, a newly started home screen asks for nothing.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(again).getLastRequestedPermission());
    }

    @Test
    public void categoryQuizShowsTwentyQuestionsOfItsType() {
        QuizActivity quiz = quiz(0);
        assertEquals(20, quiz.questionDatas.size());
        assertEquals("Question 1 of 20", title(quiz));
        // Progress counts from 1, so the first question shows 1 of a maximum of 20.
        assertEquals(1, quiz.pb.getProgress());
        assertEquals(20, quiz.pb.getMax());
        // The overlay colour changes with each question; the second one is "#26D1C1", as tested
        // below.
        assertEquals(Color.parseColor("#EE6744"), ((ColorDrawable) quiz.OverLay.getBackground()).getColor());
        QuestionData question = quiz.questionDatas.get(0);
        assertEquals("The Capital of " + question.getCountry() + " is : ", quiz.tvQuestion.getText().toString());
        // A text question shows the generic question image rather than a flag.
        assertEquals(R.drawable.question, resId(quiz.QuestionImage.getBackground()));

        int options = quiz.lv.getAdapter().getCount();
        assertTrue(options >= 4 && options <= 6);
        assertEquals(question.getAnswerDatas().get(0).getText(), text(quiz.lv.getChildAt(0), R.id.tvAnswer));
    }

    @Test
    public void flagQuestionShowsTheFlagOfTheCountry() {
        QuizActivity quiz = quiz(2);
        QuestionData question = quiz.questionDatas.get(0);
        assertEquals("Which country's flag is this ? ", quiz.tvQuestion.getText().toString());
        // getIdentifier gives 0 when no drawable has that name, so the next line proves that the
        // flag exists.
        int flag = quiz.getResources().getIdentifier(question.getAlpha2().toLowerCase(), "drawable", quiz.getPackageName());
        assertTrue(flag != 0);
        assertEquals(flag, resId(quiz.QuestionImage.getBackground()));
        // For a flag question, the right option is the country's name.
        assertEquals(question.getCountry(), question.getAnswerDatas().get(correctIndex(question)).getText());
    }

    @Test
    public void randomQuizMixesQuestionsOfTheFiveColumns() {
        QuizActivity quiz = quiz(5);
        assertEquals("Random", quiz.type);
        assertEquals(20, quiz.questionDatas.size());
        long types = quiz.questionDatas.stream().map(QuestionData::getType).distinct().count();
        assertTrue(types > 1);
        for (int i = 0; i < 20; i++) {
            String shown = quiz.tvQuestion.getText().toString();
            QuestionData question = quiz.questionDatas.get(i);
            // The prompt wording depends on the question's kind: flag questions have a fixed
            // prompt, and text questions name the type and the country.
            if (question.getQstn_type() == 1) {
                assertEquals("Which country's flag is this ? ", shown);
            } else {
                assertEquals("The " + question.getType() + " of " + question.getCountry() + " is : ", shown);
            }
            // Each answer moves the quiz on, so question i of the list is the one on screen at
            // pass i.
            answer(quiz, true);
        }
    }

    @Test
    public void answeringMarksOptionsScoresAndMovesOn() {
        QuizActivity quiz = quiz(1);
        int right = tap(quiz, true);
        assertTrue(quiz.mp_tap.isPlaying());
        // A right answer adds 5 to a score that starts at 0.
        assertEquals("5", quiz.tvScore.getText().toString());
        assertEquals(R.drawable.rounded_green, resId(quiz.lv.getChildAt(right).getBackground()));

        // A second tap on the same question changes nothing: the score stays at 5.
        tap(quiz, false);
        assertEquals("5", quiz.tvScore.getText().toString());

        // A right answer moves on within 500 ms.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        idle();
        assertEquals("Question 2 of 20", title(quiz));
        assertEquals(2, quiz.pb.getProgress());
        assertEquals(Color.parseColor("#26D1C1"), ((ColorDrawable) quiz.OverLay.getBackground()).getColor());

        int correct = correctIndex(quiz.questionDatas.get(1));
        int wrong = tap(quiz, false);
        // A wrong answer takes off 2, so the score goes from 5 to 3.
        assertEquals("3", quiz.tvScore.getText().toString());
        assertEquals(R.drawable.rounded_red, resId(quiz.lv.getChildAt(wrong).getBackground()));
        // After a wrong tap, the tapped option turns red and the right one turns green.
        assertEquals(R.drawable.rounded_green, resId(quiz.lv.getChildAt(correct).getBackground()));
        // The move after a wrong answer waits the full 1000 ms: the quiz has not moved at 999 ms
        // and has moved at 1000.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(999));
        assertEquals("Question 2 of 20", title(quiz));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals("Question 3 of 20", title(quiz));
    }

    @Test
    public void resultAfterTwentyQuestionsThenPlayAgainAndHome() {
        QuizActivity quiz = quiz(0);
        playThrough(quiz, 20);
        assertEquals(View.VISIBLE, quiz.ResultLayout.getVisibility());
        assertEquals(View.GONE, quiz.MainLayout.getVisibility());
        assertEquals("You got 20/20 right answers", quiz.ResultAnswer1.getText().toString());
        assertEquals("100%", quiz.tv8.getText().toString());
        assertEquals("Whoa! Great Score", quiz.ResultAnswer.getText().toString());
        // A full score plays the win sound.
        assertEquals(R.raw.you_win_effect, shadowOf(quiz.mp).getSourceResId());
        // The best score is stored as a percentage string under "bestScore" in the
        // "FalconWorldQuiz" preferences.
        assertEquals("100", quiz.getSharedPreferences("FalconWorldQuiz", Context.MODE_PRIVATE).getString("bestScore", null));

        List<QuestionData> played = quiz.questionDatas;
        // Play again resets the score and the counter and draws a new list of 20 questions of the
        // same category.
        quiz.PlayLayout.performClick();
        assertEquals(View.VISIBLE, quiz.MainLayout.getVisibility());
        assertEquals(View.GONE, quiz.ResultLayout.getVisibility());
        assertEquals("Question 1 of 20", title(quiz));
        assertEquals("0", quiz.tvScore.getText().toString());
        assertTrue(quiz.questionDatas != played && quiz.questionDatas.size() == 20);
        assertEquals("Capital", quiz.questionDatas.get(0).getType());

        // Losing every answer still reaches the result screen, where home ends the activity.
        playThrough(quiz, 0);
        quiz.HomeLayout.performClick();
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void resultMessageFollowsTheScoreAndBestScoreIsKept() {
        QuizActivity quiz = quiz(4);
        // 10 right and 10 wrong make 30, the highest low score.
        playThrough(quiz, 10);
        assertEquals("You need to improve", quiz.ResultAnswer.getText().toString());
        // The percentage counts right answers out of 20, not points: 10 right gives 50%, not 30%.
        // tv1 shows the best percentage so far.
        assertEquals("50%", quiz.tv1.getText().toString());
        // A low score plays this sound instead of the win sound.
        assertEquals(R.raw.ohh, shadowOf(quiz.mp).getSourceResId());

        quiz.PlayLayout.performClick();
        // 11 right and 9 wrong make 37.
        playThrough(quiz, 11);
        assertEquals("Could be better!", quiz.ResultAnswer.getText().toString());
        // The best percentage rises from 50% to 55%.
        assertEquals("55%", quiz.tv1.getText().toString());

        quiz.PlayLayout.performClick();
        // Two right answers give 10%, which tv8 shows for this game. The stored best stays at 55
        // because it only rises.
        playThrough(quiz, 2);
        assertEquals("10%", quiz.tv8.getText().toString());
        assertEquals("55%", quiz.tv1.getText().toString());
        assertEquals("55", quiz.getSharedPreferences("FalconWorldQuiz", Context.MODE_PRIVATE).getString("bestScore", null));

        // Back on the result screen leaves the quiz instead of opening the pause menu.
        quiz.onBackPressed();
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void pauseMenuResumesRestartsAndExits() {
        QuizActivity quiz = quiz(0);
        answer(quiz, true);
        quiz.btnpause.performClick();
        Dialog dialog = pauseMenu();
        // Opening the pause menu stops the music, and resuming starts it again.
        assertFalse(quiz.mp.isPlaying());
        dialog.findViewById(R.id.ResumeLayout).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(quiz.mp.isPlaying());
        // Pausing does not move the quiz: it is still on question 2.
        assertEquals("Question 2 of 20", title(quiz));

        // During play, back opens the pause menu.
        quiz.onBackPressed();
        pauseMenu().findViewById(R.id.RestartLayout).performClick();
        idle();
        // Restart goes back to question 1 with a score of 0.
        assertEquals("Question 1 of 20", title(quiz));
        assertEquals("0", quiz.tvScore.getText().toString());

        quiz.onBackPressed();
        pauseMenu().findViewById(R.id.ExitLayout).performClick();
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void moreSharesAScreenshotThroughTheFileProvider() {
        QuizActivity quiz = quiz(0);
        quiz.More.performClick();

        // More saves a screenshot in the FilShare folder under the app's external pictures folder,
        // then offers it through a chooser.
        File[] saved = new File(quiz.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "FilShare").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);

        Intent chooser = shadowOf(quiz).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file is shared as a content URI from the app's file provider, not as a file path.
        assertEquals("content", stream.getScheme());
        assertEquals("com.quavara.worldquiz.provider", stream.getAuthority());
    }

    @Test
    public void gameplayMusicLoopsStopsAndComesBack() {
        ActivityController<QuizActivity> controller = tapCategory(0);
        QuizActivity quiz = controller.get();
        assertEquals(R.raw.gameplay, shadowOf(quiz.mp).getSourceResId());
        assertTrue(quiz.mp.isPlaying());
        for (int i = 0; i < 2; i++) {
            // Each completion starts the gameplay music again, so it loops.
            shadowOf(quiz.mp).invokeCompletionListener();
            assertTrue(quiz.mp.isPlaying());
        }

        // Screen off stops the music and screen on starts it again.
        quiz.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertFalse(quiz.mp.isPlaying());
        quiz.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        assertTrue(quiz.mp.isPlaying());
        shadowOf(quiz.mp).invokeCompletionListener();
        assertTrue(quiz.mp.isPlaying());

        controller.pause();
        assertFalse(quiz.mp.isPlaying());
        // While the activity is paused, screen on does not restart the music; only resume does.
        quiz.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        assertFalse(quiz.mp.isPlaying());
        controller.resume();
        assertTrue(quiz.mp.isPlaying());
    }

    @Test
    public void musicSwitchedOffSilencesEverySound() {
        startApp();
        // commit writes the setting before the quiz is built and reads it. With "music" off,
        // neither the music nor the tap sound plays.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("music", false).commit();
        QuizActivity quiz = quiz(0);
        assertFalse(quiz.mp.isPlaying());
        tap(quiz, true);
        assertFalse(quiz.mp_tap.isPlaying());
        quiz.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        assertFalse(quiz.mp.isPlaying());
    }

    @Test
    public void adBreaksCarryOnAfterQuestionTenAndShowTheResult() {
        // The flag must be set before the quiz is built, because the quiz loads its ad on creation
        // and the next line expects one.
        InterstitialAd.setFillForTest(true);
        QuizActivity quiz = quiz(0);
        assertNotNull(quiz.interstitial);
        for (int i = 0; i < 10; i++) {
            answer(quiz, true);
        }
        // itemId counts ad breaks: 1 after question 10 and 2 at the end. The stub's show closes
        // the ad at once, so the quiz carries on straight away.
        assertEquals(1, quiz.itemId);
        assertEquals("Question 11 of 20", title(quiz));
        for (int i = 10; i < 20; i++) {
            answer(quiz, true);
        }
        assertEquals(2, quiz.itemId);
        assertEquals(View.VISIBLE, quiz.ResultLayout.getVisibility());

        // An ad shown from the pause menu of the next game closes only the pause break, and is
        // not shown again at question 10.
        quiz.PlayLayout.performClick();
        quiz.btnpause.performClick();
        assertEquals(View.GONE, quiz.ResultLayout.getVisibility());
        pauseMenu().findViewById(R.id.ResumeLayout).performClick();
        for (int i = 0; i < 10; i++) {
            answer(quiz, true);
        }
        assertEquals("Question 11 of 20", title(quiz));
    }
}
