/*
 * Checks the questions DatabaseHelper draws against the quiz table that MainActivity copies into
 * place. Each test first builds MainActivity for that copy. It then compares the right option of
 * every question with a raw lookup, by Country, of the column that question's type asks about.
 */
package com.quavara.worldquiz.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.quavara.worldquiz.MainActivity;
import com.quavara.worldquiz.getter_setter.AnswerData;
import com.quavara.worldquiz.getter_setter.QuestionData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * The questions' rules, on the database that MainActivity puts in place.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private DatabaseHelper db;

    @Before
    public void setUp() {
        // The activity is built only so that its onCreate copies the database; the helper is given
        // the application context.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        db = new DatabaseHelper(main.getApplicationContext());
    }

    private String column(String column, String country) {
        try (Cursor cursor = db.getReadableDatabase().rawQuery(
                "SELECT " + column + " FROM quiz WHERE Country = ?", new String[]{country})) {
            cursor.moveToFirst();
            // A country missing from the table leaves the cursor empty, and getString then throws,
            // which fails the test.
            return cursor.getString(0);
        }
    }

    /** Checks the options and returns the text of the one right option. */
    private static String rightOption(QuestionData question) {
        List<AnswerData> answers = question.getAnswerDatas();
        assertTrue(answers.size() >= 4 && answers.size() <= 6);
        // The count of distinct texts equals the size only when no two options share a text.
        assertEquals(answers.size(), answers.stream().map(AnswerData::getText).distinct().count());
        List<AnswerData> right = answers.stream().filter(a -> a.getIs_correct() == 1).toList();
        assertEquals(1, right.size());
        return right.get(0).getText();
    }

    @Test
    public void eachTypeAsksItsColumnWithOneRightOption() {
        // Each type label is paired with the column it asks about: "Currency Code" reads ISO_4127,
        // and "Flags" is answered from the Country column itself.
        String[][] typeColumns = {{"Capital", "Capital"}, {"Currency", "Currency"},
                {"Currency Code", "ISO_4127"}, {"Domain", "Domain"}, {"Flags", "Country"}};
        for (String[] typeColumn : typeColumns) {
            List<QuestionData> questions = db.getQuestions(typeColumn[0]);
            assertEquals(20, questions.size());
            // A category's 20 questions name 20 different countries.
            assertEquals(20, questions.stream().map(QuestionData::getCountry).distinct().count());
            for (QuestionData question : questions) {
                assertEquals(typeColumn[0], question.getType());
                // Only "Flags" questions are of kind 1.
                assertEquals(typeColumn[0].equals("Flags") ? 1 : 0, question.getQstn_type());
                assertEquals(column(typeColumn[1], question.getCountry()), rightOption(question));
            }
        }
    }

    @Test
    public void randomQuestionsNameTheTypeOfTheirColumn() {
        List<String> textTypes = Arrays.asList("Capital", "Currency", "Currency Code", "Domain");
        List<String> columns = Arrays.asList("Capital", "Currency", "ISO_4127", "Domain");
        List<QuestionData> questions = db.getRandomQuestions();
        assertEquals(20, questions.size());
        for (QuestionData question : questions) {
            String right = rightOption(question);
            if (question.getQstn_type() == 1) {
                // Random flag questions carry the label "Country", not "Flags", so they are
                // checked apart from the text types.
                assertEquals("Country", question.getType());
                assertEquals(question.getCountry(), right);
            } else {
                int index = textTypes.indexOf(question.getType());
                // The message is the label itself, so a failure names the unknown type.
                assertTrue(question.getType(), index >= 0);
                assertEquals(column(columns.get(index), question.getCountry()), right);
            }
        }
    }
}
