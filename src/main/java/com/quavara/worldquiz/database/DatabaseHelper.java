/*
 * Builds multiple-choice quiz questions from an existing SQLite table named quiz, whose columns
 * are read by index: 0 country, 1 domain, 2 capital, 3 currency, 4 currency code, 5 Alpha2, 6
 * Alpha3. getQuestions draws up to 20 random rows for one quiz type, while getRandomQuestions
 * builds up to 20 questions, each of a randomly chosen type. For every question the correct value
 * is paired with 3 to 5 distinct other values from the same column and then shuffled. onCreate and
 * onUpgrade do nothing, so the schema and data must already exist in the database file.
 */
package com.quavara.worldquiz.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavara.worldquiz.getter_setter.AnswerData;
import com.quavara.worldquiz.getter_setter.QuestionData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class DatabaseHelper extends SQLiteOpenHelper{

    public static final String DBLOCATION = "/data/data/com.quavara.worldquiz/databases/";

    public static final String DBNAME = "quiz_db.sqlite";

    private Context mContext;
    private SQLiteDatabase mDatabase;

    public DatabaseHelper(Context context) {
        super(context, DBNAME, null, 1);
        this.mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Opens the file under the app's database path read-write unless a connection is already open,
     * and closeDatabase closes it; getQuestions and getRandomQuestions use getWritableDatabase
     * instead of this connection.
     */
    public void openDatabase() {
        String dbPath = mContext.getDatabasePath(DBNAME).getPath();
        if (mDatabase != null && mDatabase.isOpen()) {
            return;
        }
        mDatabase = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
    }

    public void closeDatabase() {
        if (mDatabase != null) {
            mDatabase.close();
        }
    }

    public List<QuestionData> getQuestions(String type) {
        List<QuestionData> questionDataArrayList = new ArrayList<>();

        // Maps the quiz type, ignoring case, to the column whose values are tested and drawn as
        // wrong answers; Flags uses Country because its answer is the country name.
        String field = "";
        if (type.equalsIgnoreCase("capital")) {

            field = "Capital";
        } else if (type.equalsIgnoreCase("Currency")) {
            field = "Currency";

        } else if (type.equalsIgnoreCase("Currency Code")) {

            field = "ISO_4127";

        } else if (type.equalsIgnoreCase("Domain")) {
            field = "Domain";

        } else if (type.equalsIgnoreCase("Flags")) {
            field = "Country";

        }

        // Only rows with a non-empty value in that column qualify; they come back in random order,
        // at most 20.
        String sql_question = "select * from quiz" + " where " + field + " != '' ORDER BY RANDOM() LIMIT 20";


        SQLiteDatabase database = this.getWritableDatabase();
        Cursor dbcursor = database.rawQuery(sql_question, null);
        if (dbcursor.moveToFirst()) {

            do {
                // flag_type becomes the question type: 1 for Flags questions, 0 for all others.
                int flag_type=0;

                String correctAns = "";
                // The correct answer is the row's own value in the column matching field, read by
                // index, e.g. Currency Code reads column 4 (ISO_4127).
                if (type.equalsIgnoreCase("capital")) {

                    correctAns = dbcursor.getString(2);
                } else if (type.equalsIgnoreCase("Currency")) {
                    correctAns = dbcursor.getString(3);

                } else if (type.equalsIgnoreCase("Currency Code")) {

                    correctAns = dbcursor.getString(4);

                } else if (type.equalsIgnoreCase("Domain")) {

                    correctAns = dbcursor.getString(1);

                } else if (type.equalsIgnoreCase("Flags")) {

                    correctAns = dbcursor.getString(0);
                    flag_type=1;

                }

                QuestionData questionData = new QuestionData();

                questionData.setCountry(dbcursor.getString(0));
                questionData.setDomain(dbcursor.getString(1));
                questionData.setCapital(dbcursor.getString(2));
                questionData.setCurrency(dbcursor.getString(3));
                questionData.setIso(dbcursor.getString(4));
                questionData.setAlpha2(dbcursor.getString(5));
                questionData.setAlpha3(dbcursor.getString(6));
                questionData.setQstn_type(flag_type);
                questionData.setType(type);



                //ANSWER

         String query_get_ans = "SELECT DISTINCT "+field+" from quiz" + " where " + " " + field + " != '' AND " + " " + field + " !=  ? ORDER BY RANDOM() LIMIT " + (3 + (new Random().nextInt(3)));

                // The query built above selects DISTINCT non-empty values of the same column other
                // than the correct one, which is bound as a parameter, with LIMIT 3 + nextInt(3),
                // i.e. 3, 4 or 5; a limit of 4 gives a question 5 options, fewer if the table
                // lacks enough distinct values.
                Cursor ans_cursor = database.rawQuery(query_get_ans, new String[]{correctAns});


                ArrayList<AnswerData> answerDataArrayList = new ArrayList<>();

                //correct answer
                AnswerData correctAnsdata = new AnswerData();
                // The correct answer goes in first with is_correct 1, and the wrong answers follow
                // with 0.
                correctAnsdata.setText(correctAns);
                correctAnsdata.setIs_correct(1);
                answerDataArrayList.add(correctAnsdata);


                //options
                if (ans_cursor.moveToFirst()) {
                do {

                    AnswerData answerData = new AnswerData();
                    answerData.setText(ans_cursor.getString(0));
                    answerData.setIs_correct(0);
                    answerDataArrayList.add(answerData);

                } while (ans_cursor.moveToNext());
            }
                // Closed per question, since a new cursor is opened for every row of the outer
                // loop.
                ans_cursor.close();
                long seed = System.nanoTime();
                // Shuffling moves the correct answer, which was added first, to a random slot;
                // seeding from nanoTime gives a different order on each call.
                Collections.shuffle(answerDataArrayList, new Random(seed));

                questionData.setAnswerDatas(answerDataArrayList);



                questionDataArrayList.add(questionData);

                } while (dbcursor.moveToNext());


            }
        dbcursor.close();
        return questionDataArrayList;
    }


    public List<QuestionData> getRandomQuestions(){

        List<QuestionData> questionDataArrayList = new ArrayList<>();

        // The same five columns as getQuestions, one chosen uniformly per iteration, e.g.
        // randomNum 2 picks ISO_4127.
        String[] fields = new String[]{"Capital", "Currency", "ISO_4127","Domain","Country"};

        // Twenty iterations, each running a single-row query, so the list holds at most 20
        // questions, one fewer for every query that finds no row.
        for(int i=0;i<20;i++){


            Random rand = new Random();
            int randomNum = rand.nextInt(fields.length);

            String field = fields[randomNum];

            String correctAns ="";
            int flag_type=0;

            String sql_random = "select * from quiz"+" where "+field+" != '' ";
            // Country questions additionally require a non-empty Alpha2 value.
            if(field.equalsIgnoreCase("Country")){

                sql_random = sql_random+" and Alpha2 != '' ";
            }

            // With LIMIT 1 the do-while below runs at most once per iteration.
            sql_random =  sql_random+" ORDER BY RANDOM() LIMIT 1";


            SQLiteDatabase database = this.getWritableDatabase();
            Cursor dbcursor = database.rawQuery(sql_random, null);
            if (dbcursor.moveToFirst()){

                do {

                    if(field.equalsIgnoreCase("Capital")) {

                        correctAns = dbcursor.getString(2);
                        flag_type=0;

                    }else if(field.equalsIgnoreCase("Currency")) {

                        correctAns = dbcursor.getString(3);
                        flag_type=0;

                    }else if(field.equalsIgnoreCase("ISO_4127")) {

                        correctAns = dbcursor.getString(4);
                        flag_type=0;

                    }else if(field.equalsIgnoreCase("Domain")) {

                        correctAns = dbcursor.getString(1);
                        flag_type=0;

                    }else if(field.equalsIgnoreCase("Country")) {

                        correctAns = dbcursor.getString(0);
                        flag_type=1;
                    }

                    QuestionData questionData = new QuestionData();

                    questionData.setCountry(dbcursor.getString(0));
                    questionData.setDomain(dbcursor.getString(1));
                    questionData.setCapital(dbcursor.getString(2));
                    questionData.setCurrency(dbcursor.getString(3));
                    questionData.setIso(dbcursor.getString(4));
                    questionData.setAlpha2(dbcursor.getString(5));
                    questionData.setAlpha3(dbcursor.getString(6));
                    questionData.setQstn_type(flag_type);
                    // The ISO_4127 column is reported as the type "Currency Code", matching the
                    // label getQuestions accepts; other fields pass through as their column name,
                    // e.g. "Country" rather than "Flags".
                    if(field.equalsIgnoreCase("ISO_4127")){

                        questionData.setType("Currency Code");

                    }else {
                        questionData.setType(field);
                    }


                    // Reuses rand, so the wrong-answer count is again 3, 4 or 5; the correct
                    // answer is excluded through the bound parameter.
                    String query_get_ans = "select DISTINCT  " + field + " from quiz" + " where " + " " + field + " != '' AND " + " " + field + " !=  ? ORDER BY RANDOM() LIMIT " +(3+rand.nextInt(3));

                    Cursor ans_cursor = database.rawQuery(query_get_ans, new String[]{correctAns});


                    ArrayList<AnswerData> answerDataArrayList = new ArrayList<>();

                    //correct answer
                    AnswerData correctansdata = new AnswerData();
                    correctansdata.setText(correctAns);
                    correctansdata.setIs_correct(1);

                    answerDataArrayList.add(correctansdata);

                    //option
                    if (ans_cursor.moveToFirst()) {
                        do {
                            AnswerData answerData = new AnswerData();
                            answerData.setText(ans_cursor.getString(0));
                            answerData.setIs_correct(0);
                            answerDataArrayList.add(answerData);

                        } while (ans_cursor.moveToNext());
                    }
                    ans_cursor.close();

                    long seed = System.nanoTime();
                    // As in getQuestions, shuffling places the correct answer, added first, among
                    // the other options.
                    Collections.shuffle(answerDataArrayList, new Random(seed));

                    questionData.setAnswerDatas(answerDataArrayList);
                    questionDataArrayList.add(questionData);

                } while (dbcursor.moveToNext());

            }
            // Closed on every iteration, even when no row matched.
            dbcursor.close();
        }

        return questionDataArrayList;
    }


}
