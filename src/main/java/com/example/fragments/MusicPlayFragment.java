/*
 * Shows the music-play screen by inflating fragment_music_play with no parent; it has no logic of
 * its own.
 */
package com.example.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.mywork.R;

public class MusicPlayFragment extends Fragment{
    
    @Override  
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {  
        return inflater.inflate(R.layout.fragment_music_play, null);  
    } 
}
