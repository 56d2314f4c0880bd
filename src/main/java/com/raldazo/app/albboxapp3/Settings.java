package com.raldazo.app.albboxapp3;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.raldazo.app.iptv.R;

/**
 * Chooses the player drawer uses: the name on the chosen button is saved under checking/play.
 * Opened from drawer (act=draw), it goes back there once a player is chosen.
 */
public class Settings extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        RadioGroup players = (RadioGroup) findViewById(R.id.players);
        String chosen = getSharedPreferences("checking", MODE_PRIVATE).getString("play", "");
        for (int i = 0; i < players.getChildCount(); i++) {
            RadioButton player = (RadioButton) players.getChildAt(i);
            player.setChecked(player.getText().toString().equals(chosen));
        }
        players.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        RadioButton player = (RadioButton) group.findViewById(checkedId);
        getSharedPreferences("checking", MODE_PRIVATE).edit().putString("play", player.getText().toString()).apply();
        if ("draw".equals(getIntent().getStringExtra("act"))) {
            startActivity(new Intent(this, drawer.class));
            finish();
        }
    }
}
