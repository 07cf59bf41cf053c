/*
 * Shows the finished quiz score taken from the Score argument and offers three actions, each
 * handed to the hosting MainActivity: return to the menu, start a new quiz, or save the score
 * under the typed name.
 */
package com.dallelio.applesweetquiz;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class ScoreFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container,
			Bundle savedInstanceState) {
		// get bundled arguments
		String score = getArguments().getString("Score");
		// inflate the view
		View scoreLayout = inflator.inflate(R.layout.fragment_score, container,
				false);
		// get Textviews reference
		final TextView scoreText = (TextView) scoreLayout
				.findViewById(R.id.score);
		final EditText nameTxt = (EditText) scoreLayout.findViewById(R.id.name);
		Button saveButton = (Button) scoreLayout.findViewById(R.id.button_save);
		Button replayButton = (Button) scoreLayout
				.findViewById(R.id.button_replay);
		Button homeButton = (Button) scoreLayout.findViewById(R.id.button_home);
		// set text of scoreText texts
		scoreText.setText(score + " Points!");
		// Each listener casts getActivity, so this fragment only works inside MainActivity.
		homeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((MainActivity) getActivity()).showMenu();

			}

		});

		replayButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((MainActivity) getActivity()).startQuiz();

			}

		});
		saveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// An empty name field shows a reminder toast instead of calling saveScore; any
				// other text, even spaces only, is passed on unchanged.
				String name = nameTxt.getText().toString();
				if ((name.length() > 0) && (name != null))
					((MainActivity) getActivity()).saveScore(name);
				else
					Toast.makeText(getActivity(),
							"Please fill in your name first!",
							Toast.LENGTH_LONG).show();

			}

		});
		// return the generated View

		return scoreLayout;
	}
}
