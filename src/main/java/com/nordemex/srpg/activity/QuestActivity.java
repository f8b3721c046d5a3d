/*
 * Builds the quest screen. Once isCache() is true, it sets the layout, header and footer, then
 * wires four menu buttons. Each button plays the button sound and swaps in a new quest fragment
 * through startFragment(). The screen opens on the basic quest fragment.
 */
package com.nordemex.srpg.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.nordemex.srpg.R;
import com.nordemex.srpg.fragment.QuestArenaFragment;
import com.nordemex.srpg.fragment.QuestBasicFragment;
import com.nordemex.srpg.fragment.QuestLimitFragment;
import com.nordemex.srpg.fragment.QuestTowerFragment;
import com.nordemex.srpg.util.SoundUtil;

/**
 * クエスト画面
 * Activity
 */
public class QuestActivity extends BaseActivity {

	/**
	 * Everything below runs only when isCache() returns true. Otherwise, only the base setup from
	 * super.onCreate runs and no layout is set.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(isCache()) {
			// requestWindowFeature must come before setContentView, because Android refuses window
			// features once content has been added.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.act_quest);
			root = (RelativeLayout) findViewById(R.id.root);

			//ヘッダーをセット
			setHeader();
			setFooter();

			final Button btnMenuQuestBasic = (Button) findViewById(R.id.btn_menu_quest_basic);
			final Button btnMenuQuestLimit = (Button) findViewById(R.id.btn_menu_quest_limit);
			final Button btnMenuQuestArena = (Button) findViewById(R.id.btn_menu_quest_arena);
			final Button btnMenuQuestTower = (Button) findViewById(R.id.btn_menu_quest_tower);

			//メニュークエスト通常ボタンをクリック
			btnMenuQuestBasic.setOnClickListener(new OnClickListener() {
				// Each click builds a fresh fragment instance rather than reusing one, so each tab
				// starts from its initial state.
				public void onClick(View v) {
					SoundUtil.button();
					startFragment(new QuestBasicFragment());
				}
			});
			//メニュークエスト限定ボタンをクリック
			btnMenuQuestLimit.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					SoundUtil.button();
					startFragment(new QuestLimitFragment());
				}
			});
			//メニュークエストアリーナボタンをクリック
			btnMenuQuestArena.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					SoundUtil.button();
					startFragment(new QuestArenaFragment());
				}
			});
			//メニュークエストタワーボタンをクリック
			btnMenuQuestTower.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					SoundUtil.button();
					startFragment(new QuestTowerFragment());
				}
			});

			//クエスト基本Fragmentを追加
			startFragment(new QuestBasicFragment());
		}
	}

}
