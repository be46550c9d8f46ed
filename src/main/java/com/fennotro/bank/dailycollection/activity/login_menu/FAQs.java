/*
 * Builds the list at runtime from two parallel string arrays. For each index it adds a bold
 * question view and then a plain answer view to one LinearLayout, so the pairs keep their array
 * order.
 */
package com.fennotro.bank.dailycollection.activity.login_menu;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fennotro.rokdeshwari_nidhi.dailycollection.R;

/**
 * Frequently asked questions, each with its answer below it. Opened from Login's menu and Home's
 * drawer.
 */
public final class FAQs extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faqs);
        setTitle(R.string.faqs);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        LinearLayout list = findViewById(R.id.faqList);
        String[] questions = getResources().getStringArray(R.array.faq_questions);
        String[] answers = getResources().getStringArray(R.array.faq_answers);
        // Pairs go by index, so the answers array needs at least as many items as questions or
        // answers[i] throws ArrayIndexOutOfBoundsException; extra answers are never shown.
        for (int i = 0; i < questions.length; i++) {
            TextView question = new TextView(this);
            question.setText(questions[i]);
            question.setTypeface(null, android.graphics.Typeface.BOLD);
            // The padding is in pixels: 24 above each question parts it from the previous answer,
            // and 8 sit below.
            question.setPadding(0, 24, 0, 8);
            TextView answer = new TextView(this);
            answer.setText(answers[i]);
            list.addView(question);
            list.addView(answer);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's Up arrow acts as Back and returns to whichever screen opened this one.
        onBackPressed();
        return true;
    }
}
