/*
 * Pairs the common reply fields from Resp with a GameConfig payload in data, which is null until
 * set.
 */
package com.brivatra.task.http;

import com.brivatra.task.model.GameConfig;
import com.brivatra.task.model.Resp;

public class GameConfigResponse extends Resp {

	private GameConfig data;

	public GameConfig getData() {
		return data;
	}

	public void setData(GameConfig data) {
		this.data = data;
	}
}
