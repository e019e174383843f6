/*
 * Holds a Player reference and adds no behaviour of its own.
 */
package com.alviro.mediaplayersdk;

class PlayerController implements IPlayerController 
{

	private Player mPlayer ;
	
	PlayerController (Player player) {
		this.mPlayer = player ;
	}
	
}
