/*
 * Attaches a skill-detail popup to a view. touchPopup inflates and fills the popup once from a
 * SkillDto, choosing labels and hidden rows by skillKbn. It then installs a touch listener on the
 * target that shows the popup while a finger is down and dismisses it on release. Each call builds
 * a new popup, and calling it again on the same view replaces the earlier listener and its popup.
 */
package com.nordemex.srpg.helper;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nordemex.srpg.R;
import com.nordemex.srpg.dto.SkillDto;
import com.nordemex.srpg.util.CommonUtil;

/**
 * スキル詳細ヘルパー
 *
 */
public class SkillDetailHelper {

	/**
	 * スキル詳細のポップアップセット
	 *
	 * @param activity アクティビティ
	 * @param targetView タッチ対象のView
	 * @param skillDto スキルDTO
	 */
	public static void touchPopup(Activity activity, View targetView, SkillDto skillDto){
		//ポップアップ生成
		final PopupWindow popupWindow = new PopupWindow(activity);

		//スキル詳細選択時処理
		View view = activity.getLayoutInflater().inflate(R.layout.pop_skill_detail, null);

		//POPUPサイズ設定
		popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		//POPUPにレイアウトセット
		popupWindow.setContentView(view);

		//タッチアウト有効
		popupWindow.setOutsideTouchable(true);

		//フォーカス有効
		popupWindow.setFocusable(true);

		//POPUP外をタッチした場合閉じるように設定
		popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.back_transparent));

		//テキスト
		TextView txtLabelRange	= CommonUtil.getFontLogoTextView(view, R.id.txt_label_range);
		TextView txtLabelUseCnt	= CommonUtil.getFontLogoTextView(view, R.id.txt_label_use_cnt);
		TextView txtSkillLabel	= CommonUtil.getFontLogoTextView(view, R.id.txt_skill_label);
		TextView txtName		= CommonUtil.getFontLogoTextView(view, R.id.txt_name);
		TextView txtRange		= CommonUtil.getFontLogoTextView(view, R.id.txt_range);
		TextView txtUseCnt		= CommonUtil.getFontLogoTextView(view, R.id.txt_use_cnt);
		TextView txtComment		= CommonUtil.getFontLogoTextView(view, R.id.txt_comment);

		//共通スキル
		txtSkillLabel.setTextColor(UnitDetailHelper.getSkillColor(skillDto));

		//スキル区分
		switch (skillDto.skillKbn) {
			//必殺
			case 1:
				//スキル種別
				txtSkillLabel.setText(activity.getResources().getString(R.string.battle_skill));
				//スキル詳細
				txtName.setText(skillDto.mBattleSkillDto.name);
				txtComment.setText(skillDto.mBattleSkillDto.comment);

				//非表示
				txtLabelRange.setVisibility(View.INVISIBLE);
				txtRange.setVisibility(View.INVISIBLE);

				//発動確率
				if(0 < skillDto.mBattleSkillDto.act){
					// The rate text is the tec string followed by act, so act 5 gives "<tec> / 5";
					// an act of 0 or less hides both use-count views instead.
					txtLabelUseCnt.setText(activity.getResources().getString(R.string.invocation_rate));
					txtUseCnt.setText(activity.getResources().getString(R.string.tec) + " / " + skillDto.mBattleSkillDto.act);
				} else {
					txtLabelUseCnt.setVisibility(View.INVISIBLE);
					txtUseCnt.setVisibility(View.INVISIBLE);
				}
				break;

			//援護
			case 2:
				//スキル種別
				txtSkillLabel.setText(activity.getResources().getString(R.string.support_skill));
				//スキル詳細
				txtName.setText(skillDto.mSupportSkillDto.name);
				// A range of 99 is shown as "ALL"; any other value is printed as a number, as is
				// the use count below.
				txtComment.setText(skillDto.mSupportSkillDto.comment);

				//連携範囲
				txtRange.setText(skillDto.mSupportSkillDto.skillRange == 99 ? "ALL" : skillDto.mSupportSkillDto.skillRange.toString());

				//使用回数
				txtUseCnt.setText(skillDto.mSupportSkillDto.useCnt.toString());
				break;

			//特性
			case 3:
				//スキル種別
				txtSkillLabel.setText(activity.getResources().getString(R.string.passive_skill));
				//スキル詳細
				txtName.setText(skillDto.mPassiveSkillDto.name);
				txtComment.setText(skillDto.mPassiveSkillDto.comment);

				//非表示
				txtLabelRange.setVisibility(View.INVISIBLE);
				// Passive skills hide both the range row and the use-count row, leaving only the
				// name and comment.
				txtRange.setVisibility(View.INVISIBLE);
				txtLabelUseCnt.setVisibility(View.INVISIBLE);
				txtUseCnt.setVisibility(View.INVISIBLE);
				break;

			// Any other skillKbn leaves the name, comment and row views as inflated.
			default:
				break;
		}

		//タッチ時処理設定
		targetView.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					// On press, the popup is anchored below the touched view, offset to the touch
					// point and raised by 350 pixels; a touch at (40, 200) gives offsets (40,
					// −150).
					case MotionEvent.ACTION_DOWN:
						//情報表示ポップアップ表示
						popupWindow.showAsDropDown(v, (int)event.getX(), (int)event.getY() - 350);
						break;

					case MotionEvent.ACTION_UP:
						//タッチ終了
						if(popupWindow.isShowing()){
							//ポップアップを閉じる
							popupWindow.dismiss();
						}
						break;
				}
				// Returning true consumes every touch event, so the target view's own click
				// handling does not receive them.
				return true;
			}
		});
	}
}
