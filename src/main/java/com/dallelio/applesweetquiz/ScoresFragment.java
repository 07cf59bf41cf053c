/*
 * Lists the saved high scores passed in the Scores argument, one row per entry, with a button back
 * to the menu. A null list is replaced by an empty one so that the adapter always receives a list.
 * ScoreAdapter splits each entry into its points and its name for the two text views of a row.
 */
package com.dallelio.applesweetquiz;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ScoresFragment extends Fragment
{  
     @Override  
     public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState)  
     {  
     	
    	ArrayList<String> vals = null;    	
     
    	// inflate the view  
         View scoresLayout = inflator.inflate(R.layout.fragment_scores, container, false);  
          
          Button homeButton = (Button) scoresLayout.findViewById(R.id.button_home);
          ListView list=(ListView)scoresLayout.findViewById(R.id.list);
         
          vals = getArguments().getStringArrayList("Scores");
          // A missing Scores argument becomes an empty list, so the ListView then shows no rows.
          if(vals==null||vals.isEmpty())
         	vals = new ArrayList<String>();
          homeButton.setOnClickListener(new View.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  					((MainActivity) getActivity()).showMenu();		  				
  			}
  		}); 
          
          ScoreAdapter sa=new ScoreAdapter(getActivity(),vals);
          list.setAdapter(sa);
          
        
         return scoresLayout;  
     } 
   /**
    * Keeps the activity for inflating rows and the same list it passes to ArrayAdapter, so the row
    * count follows that list.
    */
   public class ScoreAdapter extends ArrayAdapter<String> {
  	 

  	    private final Activity activity;
  	    private final ArrayList<String> scores;

  	    public ScoreAdapter(Activity activity, ArrayList<String> scores) {
  	        super(activity, R.layout.mylist, scores);
  	        this.activity = activity;
  	        this.scores=scores;
  	    }

  	    /**
  	     * Inflates a fresh row layout for each position instead of reusing the view passed in.
  	     */
  	    @Override
  	    public View getView(int position, View view, ViewGroup parent) {
  	         String name="";
  	         TextView txtName;
  	         TextView txtPoints ;
  	         
  	    	LayoutInflater inflater = activity.getLayoutInflater();
  	        View rowView = inflater.inflate(R.layout.mylist, null, true);
  	        
  	        txtName = (TextView) rowView.findViewById(R.id.Name);
  	        txtPoints = (TextView) rowView.findViewById(R.id.Points);
  	        if(scores != null && !scores.isEmpty()){
  	        Log.e("Item", scores.get(position));      
  	        // entries are stored as "points;name"
  	        String itm = scores.get(position).trim();
  			// The trimmed entry is split on semicolons, so "120;Player" gives "120 Points" and the
  			// name "Player"; an entry with no semicolon has no second part and throws, and any
  			// text after a second semicolon is dropped.
  			String[] arr = itm.split("\\;");
  			name = arr[1];
  			txtPoints.setText(arr[0]+" Points");
  			txtName.setText(name);
  	        
  	        }
  	        else
  	        	txtName.setText("No High Scores yet");
  	         
  	    
  	        return rowView;
  	    };
  }
  
}
