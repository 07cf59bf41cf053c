/*
 * Shows one quiz question and places its four answers, read from the fragment arguments, on four
 * buttons in one of four random layouts. A tap on any button passes that button's text to the
 * hosting MainActivity's checkAnswer, so the activity decides whether the answer was right.
 */
package com.dallelio.applesweetquiz;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.Random;

public class QuestionFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container,
			Bundle savedInstanceState) {
		// get bundled arguments

		String question = getArguments().getString("Question");
		// The arguments are read under these exact keys, and getArguments must not be null, so the
		// fragment has to be created with a Bundle.
		final String correctAnswer = getArguments().getString("CorrectAnswer");
		String badAnswer = getArguments().getString("BadAnswer");
		String falseAnswer = getArguments().getString("FalseAnswer");
		String wrongAnswer = getArguments().getString("WrongAnswer");
		Log.e("Question", question);
		// inflate the view
		View questionLayout = inflator.inflate(R.layout.fragment_question,
				container, false);

		// get Textview's and Buttons reference
		TextView questionText = (TextView) questionLayout
				.findViewById(R.id.question);
		// The buttons are final so that the click listeners below can read their text when tapped.
		final Button answer1 = (Button) questionLayout
				.findViewById(R.id.answer1);
		final Button answer2 = (Button) questionLayout
				.findViewById(R.id.answer2);
		final Button answer3 = (Button) questionLayout
				.findViewById(R.id.answer3);
		final Button answer4 = (Button) questionLayout
				.findViewById(R.id.answer4);

		// pick a random order for the answers
		Random answerOrder = new Random();
		// nextInt(4) yields 0 to 3 with equal chance, so the final else branch below is never
		// reached.
		int order = answerOrder.nextInt(4);

		// set texts of textviews and buttons

		questionText.setText(question);

		// Across the four orders the correct answer lands on answer3, answer2, answer1 and
		// answer4, so each button holds it in exactly one layout; for example, order 2 puts it on
		// the first button and badAnswer on the second.
		if (0 == order) {
			answer1.setText(falseAnswer);
			answer2.setText(badAnswer);
			answer3.setText(correctAnswer);
			answer4.setText(wrongAnswer);

		} else if (1 == order) {
			answer1.setText(wrongAnswer);
			answer2.setText(correctAnswer);
			answer3.setText(falseAnswer);
			answer4.setText(badAnswer);
		} else if (2 == order) {
			answer1.setText(correctAnswer);
			answer2.setText(badAnswer);
			answer3.setText(wrongAnswer);
			answer4.setText(falseAnswer);

		} else if (3 == order) {
			answer1.setText(falseAnswer);
			answer2.setText(wrongAnswer);
			answer3.setText(badAnswer);
			answer4.setText(correctAnswer);

		} else {
			answer1.setText(falseAnswer);
			answer2.setText(wrongAnswer);
			answer3.setText(badAnswer);
			answer4.setText(correctAnswer);

		}

		// each button passes its answer text to the activity for checking
		View.OnClickListener onClickListener1 = new View.OnClickListener() {
			// Reads the button's text at click time and sends it as the chosen answer; the cast
			// requires the host activity to be MainActivity.
			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).checkAnswer(answer1.getText()
						.toString());
			}
		};
		View.OnClickListener onClickListener2 = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).checkAnswer(answer2.getText()
						.toString());

			}
		};

		View.OnClickListener onClickListener3 = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).checkAnswer(answer3.getText()
						.toString());

			}
		};
		View.OnClickListener onClickListener4 = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).checkAnswer(answer4.getText()
						.toString());

			}
		};

		// Until these listeners are set, tapping a button does nothing.
		answer1.setOnClickListener(onClickListener1);
		answer2.setOnClickListener(onClickListener2);
		answer3.setOnClickListener(onClickListener3);
		answer4.setOnClickListener(onClickListener4);

		// return the generated view
		return questionLayout;
	}
}
