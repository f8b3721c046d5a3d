/*
 * Shows one unit's status and details from the UnitDto passed under "ARG_UNIT". When the caller
 * sets "ARG_UNIT_LIST_FLG" and the unit can awaken, it also shows a flashing awake button. A unit
 * can awaken when it has a tUnitDto, rank 3 or 4, an arlUnitId above 0, and lv equal to maxLv. The
 * button opens an AwakeDialog, whose callback replaces the shown unit, redraws both views and
 * hides the button.
 */
package com.nordemex.srpg.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.nordemex.srpg.R;
import com.nordemex.srpg.dialog.AwakeDialog;
import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.dto.holder.UnitDetailViewHolder;
import com.nordemex.srpg.dto.holder.UnitStatusViewHolder;
import com.nordemex.srpg.helper.UnitDetailHelper;
import com.nordemex.srpg.listener.CommonListener;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;

/**
 * ユニット詳細フラグメント
 */
public class UnitDetailFragment extends BaseFragment {

	//- Field
    // ユニット詳細Dto
	private UnitDto unitDto;

	// 変身ダイアログ
	private AwakeDialog awakeDialog;

	//- Method
	@Override
	public View
	onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frg_unit_detail, container, false);
		return view;
	}

	@Override
	public void
	onViewCreated(final View view, Bundle savedInstanceState) {
		// getArguments() must be non-null and hold "ARG_UNIT"; the list flag defaults to false, so
		// callers that omit it, such as the long press in UnitSellFragment, never get the awake
		// button.
		unitDto = (UnitDto) getArguments().getSerializable("ARG_UNIT");
		Boolean unitListFlg = getArguments().getBoolean("ARG_UNIT_LIST_FLG", false);

        // Both holders are final so the dialog callback can redraw the same views after awakening.
        final UnitStatusViewHolder unitStatusViewHolder = UnitDetailHelper.getUnitStatusViewHolder(view);
        final UnitDetailViewHolder unitDetailViewHolder = UnitDetailHelper.getUnitDetailViewHolder(view);

        UnitDetailHelper.setUnitStatusLabelView(view);
        UnitDetailHelper.setUnitDetailLabelView(view);
        UnitDetailHelper.setDetailView(view, unitStatusViewHolder, unitDetailViewHolder, unitDto);

        // 変身が実行可能な場合は変身ボタンを表示する
        if (unitListFlg && unitDto.tUnitDto != null && (unitDto.mUnitDto.rank == 3 || unitDto.mUnitDto.rank == 4)
            && unitDto.mUnitDto.arlUnitId > 0 && unitDto.mUnitDto.maxLv == unitDto.lv) {
          // 変身ボタンを点滅させる
          unitDetailViewHolder.btnUnitAwake.setVisibility(View.VISIBLE);
          // Global.baseActivity, not this fragment's activity, supplies the context for loading
          // the animation.
          unitDetailViewHolder.btnUnitAwake.startAnimation(AnimationUtils.loadAnimation(Global.baseActivity, R.anim.flash));
          // 変身ボタンクリック時のイベント
          unitDetailViewHolder.btnUnitAwake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void
            onClick(View v) {
              // 変身が実行可能な場合
              if (unitDto.tUnitDto != null && (unitDto.mUnitDto.rank == 3 || unitDto.mUnitDto.rank == 4) && unitDto.mUnitDto.arlUnitId > 0 && unitDto.mUnitDto.maxLv == unitDto.lv) {
                // A click while the dialog is showing does nothing, so dialogs never stack.
                if (awakeDialog == null || !awakeDialog.isShowing()) {
                  SoundUtil.button();
                  // 変身ダイアログを生成し表示する
                  awakeDialog = new AwakeDialog(getActivity(), unitDto, new CommonListener() {
                    @Override
                    public void
                    callback(Object... obj) {
                      // The callback's first argument is taken as the awakened unit and replaces
                      // the field, so later redraws and clicks use it.
                      unitDto = (UnitDto)obj[0];
                      Global.awakeFlg = true;
                      // 詳細の情報を再設定
                      UnitDetailHelper.setDetailView(view, unitStatusViewHolder, unitDetailViewHolder, unitDto);
                      // 変身ボタンの点滅を解除
                      unitDetailViewHolder.btnUnitAwake.setAnimation(null);
                      unitDetailViewHolder.btnUnitAwake.setVisibility(View.GONE);
                    }
                  });
                  awakeDialog.show();
                }
              }
            }
          });
        } else {
          // 変身ボタンを非表示にする
          unitDetailViewHolder.btnUnitAwake.setVisibility(View.GONE);
        }
	}
}
