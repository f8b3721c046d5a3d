/*
 * Runs a background loop that wakes every 200 ms and reads the shared Global.battleInfoDto. While
 * the stage has started and battlePart is 1, it lets the first living enemy whose turn it is run
 * its AI command. Calling stopRun ends the loop.
 */
package com.nordemex.srpg.service;

import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.util.Global;

public class BattleThread extends Thread {

	/**
	 * This is volatile so that a stopRun call from another thread is seen by the run loop on its
	 * next pass.
	 */
	private volatile boolean runFlg = true;

	private boolean startFlg = false;

	public BattleThread() {
		if (Global.baseActivity != null && Global.battleInfoDto == null) {
		}
	}

	@Override
	public void run() {
		while (this.runFlg) {
			// An interrupt only cuts this pause short, and the loop keeps running until stopRun
			// clears runFlg.
			this.sleep(200);
			if (Global.battleInfoDto != null && Global.battleInfoDto.stageStartFlg && Global.battleInfoDto.battlePart == 1) {
				this.enemyCommand();
			}
		}
	}

	private void enemyCommand() {
		if (Global.battleInfoDto.unitList != null) {
			for (UnitDto unitDto : Global.battleInfoDto.unitList) {
				if (unitDto.enemyFlg && !unitDto.deadFlg && unitDto.turnFlg) {
					try {
						// Only one enemy acts per pass. If its strategy throws, the exception is
						// printed and the loop carries on.
						unitDto.aiStrategy.command(unitDto);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}
		}
	}

	private void sleep(int value) {
		try {
			Thread.sleep(value);
		} catch (InterruptedException e) {
		}
	}

	public boolean isStartFlg() {
		return startFlg;
	}

	public void setBattleInfo() {
		this.startFlg = true;
	}

	public void setWork() {
	}

	public void stopRun() {
		this.runFlg = false;
	}
}
