/*
 * Lists the unit's support skills in a dialog 90% of the screen wide, backed by a
 * SupportSkillListAdapter built over unitDto.supportSkillList. Tapping an entry plays the button
 * sound, shows the skill on MapPart when the rule below allows it, and closes the dialog whether
 * or not the skill fired; tapping the root also closes it.
 */
package com.nordemex.srpg.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.nordemex.srpg.R;
import com.nordemex.srpg.adapter.SupportSkillListAdapter;
import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.dto.entity.MSupportSkillDto;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.UnitUtil;
import com.nordemex.srpg.view.battle.MapPart;

/**
 * 支援スキル確認ダイアログ
 *
 */
public class SupportSkillDialog extends Dialog {

	private Context context;

	public SupportSkillDialog(Activity activity, final UnitDto unitDto) {
		super(activity, R.style.theme_dialog_2);

		this.context = activity.getApplicationContext();

		setDialog(unitDto);
	}

	private void setDialog(final UnitDto unitDto) {
		// ウィンドウの大きさ、背景、タイトルをセット
		this.getWindow().setGravity(Gravity.CENTER);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dlg_support_skill);

		RelativeLayout root = (RelativeLayout) this.findViewById(R.id.root);
		// Same 90% width rule as the other dialogs, e.g. a 720 px wide screen gives 648 px.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (Global.width * 0.90f), FrameLayout.LayoutParams.WRAP_CONTENT);
		root.setLayoutParams(params);
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		ListView lstSkill = (ListView) this.findViewById(R.id.lst_skill);

		SupportSkillListAdapter adapter = new SupportSkillListAdapter(context, R.layout.lst_support_skill, unitDto.supportSkillList, 0);
		lstSkill.setAdapter(adapter);

		lstSkill.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SoundUtil.button();

				// Reads the tapped skill from the adapter attached to the clicked list, which is
				// the one set above.
				SupportSkillListAdapter adapter = (SupportSkillListAdapter) parent.getAdapter();
				MSupportSkillDto dto = adapter.getItem(position);

				// 使用回数が残っているか、パッシブスキル101を保持していれば発動
				if(dto.useCnt > 0 || UnitUtil.existKeepPassiveSkill(unitDto, 101)){
					// 支援スキル発動
					MapPart.setSkillDisp(dto);
				}

				// Dismissal happens even when no uses remain and the passive skill is absent, so a
				// refused tap also closes the list.
				dismiss();
			}
		});
	}
}
