/*
 * Lists a fixed set of 25 genre strings and returns the one the user taps. A click puts that row's
 * text under the "Genre" extra on the launching intent, sets result code 1 and finishes. setData
 * both builds the list the adapter shows and keeps it in the genres field, which the click
 * listener reads by position.
 */
package com.lorvemex.djs.ui.subpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lorvemex.djs.R;

import java.util.ArrayList;
import java.util.List;

public class ActLiveMoveGenre extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fra_live_move_genre);
		setupView();
	}

	private ListView liveMoveGenreList;
	private List<String> genres;

	private void setupView() {
		liveMoveGenreList = (ListView) findViewById(R.id.live_move_genre_list);
		liveMoveGenreList.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, setData()));
		liveMoveGenreList.setOnItemClickListener(new MyItemClickListener());
	}

	/**
	 * Builds a new list on each call and replaces the field. The adapter and the click handler
	 * share one instance only because this runs once, from setupView.
	 */
	private List<String> setData() {
		genres = new ArrayList<String>();
		genres.add("测试1");
		genres.add("测试2");
		genres.add("测试3");
		genres.add("测试4");
		genres.add("测试5");
		genres.add("测试6");
		genres.add("测试7");
		genres.add("测试8");
		genres.add("测试9");
		genres.add("测试10");
		genres.add("测试11");
		genres.add("测试12");
		genres.add("测试13");
		genres.add("测试14");
		genres.add("测试15");
		genres.add("测试16");
		genres.add("测试17");
		genres.add("测试18");
		genres.add("测试19");
		genres.add("测试20");
		genres.add("测试21");
		genres.add("测试22");
		genres.add("测试23");
		genres.add("测试24");
		genres.add("测试25");

		return genres;

	}

	class MyItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			Intent intent = ActLiveMoveGenre.this.getIntent();
			Bundle b = new Bundle();
			// The genres list is filled only by setData(), which setupView() calls when it sets the
			// adapter, so the list is filled before any item can be clicked.
			b.putString("Genre", genres.get(position));
			// Because this is the intent from getIntent(), the result also carries whatever extras
			// the caller sent in.
			intent.putExtras(b);
			ActLiveMoveGenre.this.setResult(1, intent);
			ActLiveMoveGenre.this.finish();
		}

	}
}
