/*
 * Inflates the menu layout and wires its two buttons to the host activity: the start button calls
 * startQuiz and the scores button calls showHighScores. Both listeners cast getActivity() to
 * MainActivity, so this fragment can only be hosted by that activity.
 */
package com.dallelio.applesweetquiz;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class MenuFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_layout, container, false);
        Button btn_start = (Button) v.findViewById(R.id.btn_load);
        Button btn_scores = (Button) v.findViewById(R.id.btn_score);



        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).startQuiz();

                }

        });

        btn_scores.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).showHighScores();
            }
        });
        return v;
    }
}
