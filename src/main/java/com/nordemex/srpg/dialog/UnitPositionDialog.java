/*
 * Lets the player reorder the five units of a party by dragging a unit picture onto another slot.
 * A drag either swaps two units or moves a unit into an empty slot. Touching a filled slot's
 * picture records its slot number in dragPosition and starts a drag. A drop on a slot layout calls
 * changePosition, which edits the working copy tmpUnitEditDto and redraws both slots. Done hands
 * that copy to the listener, while Close just dismisses.
 */
package com.nordemex.srpg.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nordemex.srpg.R;
import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.dto.UnitEditDto;
import com.nordemex.srpg.listener.CommonListener;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.Global;

public class UnitPositionDialog extends Dialog {

	private Context context;
	private CommonListener commonListener;

	/**
	 * Working holder built in setDialog. Its five slot fields start as the caller's references and
	 * are reassigned by swaps, but the UnitDto objects inside are the same ones, so sort writes
	 * reach them.
	 */
	private UnitEditDto tmpUnitEditDto;

	private ImageView imgUnit1;
	private ImageView imgUnit2;
	private ImageView imgUnit3;
	private ImageView imgUnit4;
	private ImageView imgUnit5;

	/**
	 * Slot number (1 to 5) of the picture last touched. It is set in the touch listener before
	 * startDrag and read on drop, because the ClipData sent with the drag holds no slot number.
	 */
	private int dragPosition;
	/**
	 * Attached to each of the five slot layouts and acts only on a drop. Returning true for every
	 * action keeps each slot receiving the later events of a drag.
	 */
	private View.OnDragListener onDragListener = new View.OnDragListener() {

		@Override
		public boolean onDrag(View view, DragEvent event) {

			switch (event.getAction()) {
				case DragEvent.ACTION_DROP:

					// Dropping back onto the slot the drag began in leaves the party unchanged.
					if( (Integer)view.getTag() == dragPosition ){
						break;
					}

					changePosition( dragPosition, (Integer) view.getTag() );

					break;
				default:

					break;
			}
			return true;
		}
	};

	// --------------------------------------------------------------------------------
	// コンストラクタ
	// --------------------------------------------------------------------------
	public UnitPositionDialog(Activity activity, UnitEditDto unitEditDto , CommonListener commonListener) {
		// The whole dialog is built here at construction, so the views and the working copy exist
		// before show is called.
		super(activity, R.style.theme_dialog_3);

		context = activity.getApplicationContext();
		this.commonListener = commonListener;

		setDialog( unitEditDto );
	}

	// --------------------------------------------------------------------------------
	// ダイアログ成型
	// --------------------------------------------------------------------------------
	private void setDialog(UnitEditDto unitEditDto) {

		getWindow().setGravity(Gravity.CENTER);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// The no-title feature must be requested before setContentView adds the layout, because
		// Android rejects it with an exception afterwards.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		//ダイアログ表示
		setContentView(R.layout.dlg_unit_position);

		//ダイアログ設定
		setCancelable(false);
		// Back presses and outside touches cannot close the dialog, so Close and Done are the only
		// ways out.
		setCanceledOnTouchOutside(false);

		//ルート部品取得
		RelativeLayout root = (RelativeLayout) findViewById(R.id.root);
		// Stretches the layout root to the screen size stored in Global.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Global.width, Global.height);
		root.setLayoutParams(params);

		//フォント設定
		CommonUtil.getFontLogoTextView(root, R.id.txt_unit_position) ;

		RelativeLayout rlUnit1 = (RelativeLayout) findViewById(R.id.rl_unit_1);
		RelativeLayout rlUnit2 = (RelativeLayout) findViewById(R.id.rl_unit_2);
		RelativeLayout rlUnit3 = (RelativeLayout) findViewById(R.id.rl_unit_3);
		RelativeLayout rlUnit4 = (RelativeLayout) findViewById(R.id.rl_unit_4);
		RelativeLayout rlUnit5 = (RelativeLayout) findViewById(R.id.rl_unit_5);

		// setOnDragListener
		rlUnit1.setOnDragListener( onDragListener );
		rlUnit2.setOnDragListener( onDragListener );
		rlUnit3.setOnDragListener( onDragListener );
		rlUnit4.setOnDragListener( onDragListener );
		rlUnit5.setOnDragListener( onDragListener );

		// Layout tags are the target slot numbers read in onDrag, and they must match the slot
		// numbers used by getFromUnitDto and changePosition.
		rlUnit1.setTag( 1 );
		rlUnit2.setTag( 2 );
		rlUnit3.setTag( 3 );
		rlUnit4.setTag( 4 );
		rlUnit5.setTag( 5 );

		imgUnit1 = (ImageView) findViewById(R.id.img_unit_1);
		imgUnit2 = (ImageView) findViewById(R.id.img_unit_2);
		imgUnit3 = (ImageView) findViewById(R.id.img_unit_3);
		imgUnit4 = (ImageView) findViewById(R.id.img_unit_4);
		imgUnit5 = (ImageView) findViewById(R.id.img_unit_5);

		// Image tags are the source slot numbers copied into dragPosition when a drag starts.
		imgUnit1.setTag( 1 );
		imgUnit2.setTag( 2 );
		imgUnit3.setTag( 3 );
		imgUnit4.setTag( 4 );
		imgUnit5.setTag( 5 );

		Button btnDone = (Button) findViewById(R.id.btn_done);
		btnDone.setTypeface(Global.fontLogo);
		Button btnClose = (Button) findViewById(R.id.btn_close);
		btnClose.setTypeface(Global.fontLogo);

		// 閉じるボタン
		btnClose.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses without calling the listener, so the caller receives no reordered
				// party.
				dismiss();
			}
		});

		// 完了ボタン
		btnDone.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Passes the working copy, with the slot order left by any swaps, back to the
				// caller before closing.
				commonListener.callback( tmpUnitEditDto );

				dismiss();
			}
		});

		// Copies cost, partyNo and the five slot references, so swaps reassign fields of this
		// holder rather than of the caller's UnitEditDto.
		tmpUnitEditDto = new UnitEditDto();
		tmpUnitEditDto.cost = unitEditDto.cost;
		tmpUnitEditDto.partyNo = unitEditDto.partyNo;
		tmpUnitEditDto.unitDto1 = unitEditDto.unitDto1;
		tmpUnitEditDto.unitDto2 = unitEditDto.unitDto2;
		tmpUnitEditDto.unitDto3 = unitEditDto.unitDto3;
		tmpUnitEditDto.unitDto4 = unitEditDto.unitDto4;
		tmpUnitEditDto.unitDto5 = unitEditDto.unitDto5;

		//ユニット画像設定
		setImageUnit( imgUnit1, tmpUnitEditDto.unitDto1 );
		setImageUnit( imgUnit2, tmpUnitEditDto.unitDto2 );
		setImageUnit( imgUnit3, tmpUnitEditDto.unitDto3 );
		setImageUnit( imgUnit4, tmpUnitEditDto.unitDto4 );
		setImageUnit( imgUnit5, tmpUnitEditDto.unitDto5 );
	}

	/**
	 * Shows a filled slot's picture and makes it draggable, or clears the picture for an empty
	 * slot.
	 */
	private void setImageUnit(final ImageView imgUnit , UnitDto unitDto ){
		if( unitDto != null ){
			// The picture is looked up by the name unit_c_ followed by the unit id padded to three
			// digits, so id 7 gives unit_c_007.
			imgUnit.setImageResource( Global.drawableMap.get( "unit_c_" + String.format("%03d", unitDto.mUnitDto.unitId ) ) );

			imgUnit.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					// Records the source slot before the drag starts, because the drop handler
					// reads it from this field.
					dragPosition = (Integer)imgUnit.getTag();
					ClipData clipData = ClipData.newPlainText("tag", null);
					view.startDrag(clipData, new View.DragShadowBuilder( view ), view, 0);
					return false;
				}
			});
		}else{
			// Any touch listener set while the slot was filled stays attached. A drag from an
			// emptied slot therefore reaches changePosition, which returns at once because the
			// source slot is null.
			imgUnit.setImageDrawable(null);
		}
	}

	/**
	 * Moves the unit in slot from into slot to, and puts whatever was in slot to into slot from.
	 * For example, with A in slot 3 and B in slot 1, a drag from 3 to 1 leaves A in slot 1 with
	 * sort 1 and B in slot 3 with sort 3. A drag from 4 to an empty slot 5 moves the unit and
	 * empties slot 4.
	 */
	private void changePosition( int from , int to ){

		UnitDto u1 = getFromUnitDto( from );
		// Dragging from an empty slot does nothing.
		if( u1 == null ){ return; }

		// 1の次は何もなしNG
		if( from == 1 ){
			// Slot 1 may never be left empty, so its unit can only swap with another unit, never
			// move into an empty slot.
			UnitDto u2 = getFromUnitDto( to );
			if( u2 == null ){ return; }
		}

		switch ( to ){
			case 1:
				// The target's old unit is saved before the slot is overwritten. The other
				// changePosition then writes it into the source slot and redraws or clears that
				// slot.
				UnitDto bkUnitDto1 = tmpUnitEditDto.unitDto1;
				tmpUnitEditDto.unitDto1 = getFromUnitDto( from );
				// Sort is set to the slot number so the unit's party order follows its new slot.
				tmpUnitEditDto.unitDto1.tPartyDto.sort = 1;
				changePosition( from , bkUnitDto1 );
				setImageUnit( imgUnit1, tmpUnitEditDto.unitDto1 );
				break;
			case 2:
				UnitDto bkUnitDto2 = tmpUnitEditDto.unitDto2;
				tmpUnitEditDto.unitDto2 = getFromUnitDto( from );
				tmpUnitEditDto.unitDto2.tPartyDto.sort = 2;
				changePosition( from , bkUnitDto2 );
				setImageUnit( imgUnit2, tmpUnitEditDto.unitDto2 );
				break;
			case 3:
				UnitDto bkUnitDto3 = tmpUnitEditDto.unitDto3;
				tmpUnitEditDto.unitDto3 = getFromUnitDto( from );
				tmpUnitEditDto.unitDto3.tPartyDto.sort = 3;
				changePosition( from , bkUnitDto3 );
				setImageUnit( imgUnit3, tmpUnitEditDto.unitDto3 );
				break;
			case 4:
				UnitDto bkUnitDto4 = tmpUnitEditDto.unitDto4;
				tmpUnitEditDto.unitDto4 = getFromUnitDto( from );
				tmpUnitEditDto.unitDto4.tPartyDto.sort = 4;
				changePosition( from , bkUnitDto4 );
				setImageUnit( imgUnit4, tmpUnitEditDto.unitDto4 );
				break;
			case 5:
				UnitDto bkUnitDto5 = tmpUnitEditDto.unitDto5;
				tmpUnitEditDto.unitDto5 = getFromUnitDto( from );
				tmpUnitEditDto.unitDto5.tPartyDto.sort = 5;
				changePosition( from , bkUnitDto5 );
				setImageUnit( imgUnit5, tmpUnitEditDto.unitDto5 );
				break;
		}
	}

	/**
	 * Returns the unit in slot 1 to 5 of the working copy. An empty slot or any other number gives
	 * null.
	 */
	private UnitDto getFromUnitDto( int from ){

		UnitDto unitDto = null;
		switch ( from ){
			case 1:
				unitDto = tmpUnitEditDto.unitDto1;
				break;
			case 2:
				unitDto = tmpUnitEditDto.unitDto2;
				break;
			case 3:
				unitDto = tmpUnitEditDto.unitDto3;
				break;
			case 4:
				unitDto = tmpUnitEditDto.unitDto4;
				break;
			case 5:
				unitDto = tmpUnitEditDto.unitDto5;
				break;
		}
		return unitDto;
	}


	/**
	 * Writes unitDto into the given slot, stamps its sort with that slot number and redraws it. A
	 * null unit empties the slot and clears its picture, and numbers outside 1 to 5 change
	 * nothing.
	 */
	private void changePosition( int from , UnitDto unitDto ){
		switch( from ){
			case 1:
				tmpUnitEditDto.unitDto1 = unitDto;
				if( unitDto != null ){
					tmpUnitEditDto.unitDto1.tPartyDto.sort = 1;
					setImageUnit( imgUnit1, tmpUnitEditDto.unitDto1 );
				}else{
					setImageUnit( imgUnit1, null );
				}
				break;
			case 2:
				tmpUnitEditDto.unitDto2 = unitDto;
				if( unitDto != null ){
					tmpUnitEditDto.unitDto2.tPartyDto.sort = 2;
					setImageUnit( imgUnit2, tmpUnitEditDto.unitDto2 );
				}else{
					setImageUnit( imgUnit2, null );
				}
				break;
			case 3:
				tmpUnitEditDto.unitDto3 = unitDto;
				if( unitDto != null ){
					tmpUnitEditDto.unitDto3.tPartyDto.sort = 3;
					setImageUnit( imgUnit3, tmpUnitEditDto.unitDto3 );
				}else{
					setImageUnit( imgUnit3, null );
				}
				break;
			case 4:
				tmpUnitEditDto.unitDto4 = unitDto;
				if( unitDto != null ){
					tmpUnitEditDto.unitDto4.tPartyDto.sort = 4;
					setImageUnit( imgUnit4, tmpUnitEditDto.unitDto4 );
				}else{
					setImageUnit( imgUnit4, null );
				}
				break;
			case 5:
				tmpUnitEditDto.unitDto5 = unitDto;
				if( unitDto != null ){
					tmpUnitEditDto.unitDto5.tPartyDto.sort = 5;
					setImageUnit( imgUnit5, tmpUnitEditDto.unitDto5 );
				}else{
					setImageUnit( imgUnit5, null );
				}
				break;
		}
	}
}
