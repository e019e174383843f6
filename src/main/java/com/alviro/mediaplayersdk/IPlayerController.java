/*
 * Empty contract that PlayerController implements; it declares no methods.
 */
package com.alviro.mediaplayersdk;

public interface IPlayerController {
	
}
