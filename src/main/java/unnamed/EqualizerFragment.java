/*
 * Shows a five-band equalizer, bass boost and virtualizer dials, a reverb picker and a line chart
 * of band settings, all driving audio effect objects taken from the MusicPlayerService instance.
 * Settings live in VolumeBoosterPrefs as strings, and each bar's 0..100 progress is stored under a
 * "row_" key that the chart reads back as its y values. onCreateView runs initViews first, because
 * every later setup step uses the views and the band arrays it fills. The bars map linearly onto
 * the equalizer's level range. Choosing a preset sets presetChanged before each programmatic bar
 * move so onProgressChanged can tell it apart from a drag, and onStopTrackingTouch sends the
 * spinner back to its first entry after a manual drag.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import android.widget.Switch;
import android.widget.TextView;

import com.eldeno.volumebooster.R;
import com.eldeno.volumebooster.activity.SettingActivity;
import com.eldeno.volumebooster.service.MusicPlayerService;
import com.eldeno.volumebooster.view.BassboostCircleView;
import com.eldeno.volumebooster.view.ScrollViewCustom;
import com.eldeno.volumebooster.view.VerticalSeekBar;

import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.LineChartView;

import java.util.ArrayList;
import java.util.List;

public class EqualizerFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private FragmentListener listener;
    private LineChartView chartView;
    private LineChartData lineChartData;
    private ImageView settingsIcon;
    private TextView presetNameText;
    private TextView presetButton;
    private String firstArgument;
    private String secondArgument;
    private Switch powerSwitch;
    private SeekBar band50hzSeekBar;
    private TextView band50hzText;
    private TextView band50hzGainText;
    private VerticalSeekBar band130hzSeekBar;
    private TextView band130hzText;
    private TextView band130hzGainText;
    private VerticalSeekBar band320hzSeekBar;
    private TextView band320hzText;
    private TextView band320hzGainText;
    private VerticalSeekBar band800hzSeekBar;
    private TextView band800hzText;
    private TextView band800hzGainText;
    private VerticalSeekBar band2khzSeekBar;
    private TextView band2khzText;
    private TextView band2khzGainText;
    private Spinner presetSpinner;
    private Spinner reverbSpinner;
    public ScrollViewCustom scrollView;
    private BassboostCircleView bassBoostView;
    private BassboostCircleView virtualizerView;
    private LinearLayout presetLayout;
    private View rootView;
    /**
     * Raised just before a preset moves a bar; onProgressChanged clears it on the next progress
     * change and copies it into presetTouched.
     */
    public boolean presetChanged = false;

    public Virtualizer virtualizer;
    public BassBoost bassBoost;
    /**
     * Lower end of the range from Equalizer.getBandLevelRange, in millibels; bar progress 0 maps
     * here.
     */
    public int minLevel;
    /**
     * Upper end of the equalizer range; bar progress 100 maps here, so maxLevel - minLevel must
     * not be zero.
     */
    public int maxLevel;
    public Equalizer equalizer;
    public PresetReverb reverb;
    View fillLineView;
    private boolean hasLines = true;
    private View clickableView;
    /**
     * True when the latest progress change came from a preset; onStopTrackingTouch keeps the
     * chosen preset only while this is true.
     */
    public boolean presetTouched = false;
    /**
     * Indexes 0..4 follow the equalizer band index used in setupEqualizer and onProgressChanged,
     * filled in the 50hz-to-2khz order by initViews.
     */
    private TextView[] bandGainTexts = new TextView[5];
    private TextView[] bandFreqTexts = new TextView[5];
    public SeekBar[] bandSeekBars = new SeekBar[5];
    /**
     * Together with randomPointCount, this sizes randomSeries as 4 rows of 12 values.
     */
    private int seriesCount = 4;
    /**
     * Number of lines drawn on the chart; each line takes ChartUtils.COLORS[i] for its colour.
     */
    private int chartSeriesCount = 1;
    private int randomPointCount = 12;
    float[][] randomSeries = new float[seriesCount][randomPointCount];

    private void initViews() {

        fillLineView = rootView.findViewById(R.id.view_fill_line_chart);
        fillLineView.setVisibility(View.VISIBLE);
        presetSpinner = rootView.findViewById(R.id.spinnerPreset);
        reverbSpinner = rootView.findViewById(R.id.spinner_reverb);
        powerSwitch = rootView.findViewById(R.id.image_on_off);
        presetLayout = rootView.findViewById(R.id.layout_choose_preset);
        presetButton = rootView.findViewById(R.id.btn_preset);
        chartView = rootView.findViewById(R.id.line_chart);
        band50hzGainText = rootView.findViewById(R.id.eq_band50hz_gain_text);
        band50hzText = rootView.findViewById(R.id.eq_band50hz_text);
        band50hzSeekBar = rootView.findViewById(R.id.eq_band50hz_seekbar);
        band130hzGainText = rootView.findViewById(R.id.eq_band130hz_gain_text);
        band130hzText = rootView.findViewById(R.id.eq_band130hz_text);
        band130hzSeekBar = rootView.findViewById(R.id.eq_band130hz_seekbar);
        band320hzGainText = rootView.findViewById(R.id.eq_band320hz_gain_text);
        band320hzText = rootView.findViewById(R.id.eq_band320hz_text);
        band320hzSeekBar = rootView.findViewById(R.id.eq_band320hz_seekbar);
        band800hzGainText = rootView.findViewById(R.id.eq_band800hz_gain_text);
        band800hzText = rootView.findViewById(R.id.eq_band800hz_text);
        band800hzSeekBar = rootView.findViewById(R.id.eq_band800hz_seekbar);
        band2khzGainText = rootView.findViewById(R.id.eq_band2khz_gain_text);
        band2khzText = rootView.findViewById(R.id.eq_band2khz_text);
        band2khzSeekBar = rootView.findViewById(R.id.eq_band2khz_seekbar);
        settingsIcon = rootView.findViewById(R.id.imv_settings);
        clickableView = rootView.findViewById(R.id.view_clickable);
        presetNameText = rootView.findViewById(R.id.txv_name_present);
        scrollView = rootView.findViewById(R.id.scv_fragment_equalizer);
        bassBoostView = rootView.findViewById(R.id.bb_boosterview);
        virtualizerView = rootView.findViewById(R.id.bb_visualizerview);
        // While either dial is pressed, its press state goes to the scroll view so dragging the
        // dial doesn't scroll the page.
        virtualizerView.setClickdListener(new BassboostCircleView.ClickListener() {
            @Override
            public void onClick() {
            }

            @Override
            public void onPressChanged(boolean press) {
                scrollView.setTouch(press);
            }
        });
        bassBoostView.setLabel(getString(R.string.bass_booster));
        virtualizerView.setLabel(getString(R.string.visualizer_effect));
        bassBoostView.setLabelSize(18);
        virtualizerView.setLabelSize(18);
        bassBoostView.setLabelColor(Color.parseColor("#727473"));
        virtualizerView.setLabelColor(Color.parseColor("#727473"));
        bassBoostView.setClickdListener(new BassboostCircleView.ClickListener() {
            @Override
            public void onClick() {
            }

            @Override
            public void onPressChanged(boolean press) {
                scrollView.setTouch(press);
            }
        });
        presetLayout.setOnClickListener(this);
        settingsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SettingActivity.class));
            }
        });
        powerSwitch.setOnClickListener(this);
        band800hzSeekBar.setOnSeekBarChangeListener(this);
        band2khzSeekBar.setOnSeekBarChangeListener(this);
        band320hzSeekBar.setOnSeekBarChangeListener(this);
        band130hzSeekBar.setOnSeekBarChangeListener(this);
        band50hzSeekBar.setOnSeekBarChangeListener(this);
        // The array order here fixes which bar belongs to which equalizer band, since band i is
        // read and set through bandSeekBars[i].
        bandSeekBars[0] = band50hzSeekBar;
        bandSeekBars[1] = band130hzSeekBar;
        bandSeekBars[2] = band320hzSeekBar;
        bandSeekBars[3] = band800hzSeekBar;
        bandSeekBars[4] = band2khzSeekBar;
        bandFreqTexts[0] = band50hzText;
        bandFreqTexts[1] = band130hzText;
        bandFreqTexts[2] = band320hzText;
        bandFreqTexts[3] = band800hzText;
        bandFreqTexts[4] = band2khzText;
        bandGainTexts[0] = band50hzGainText;
        bandGainTexts[1] = band130hzGainText;
        bandGainTexts[2] = band320hzGainText;
        bandGainTexts[3] = band800hzGainText;
        bandGainTexts[4] = band2khzGainText;
    }

    /**
     * Fills each cell of randomSeries with a value in [0, 100).
     */
    private void fillRandomData() {
        for (int i = 0; i < seriesCount; ++i) {
            for (int j = 0; j < randomPointCount; ++j) {
                randomSeries[i][j] = (float) Math.random() * 100f;
            }
        }

    }

    /**
     * Fixes the chart to x 0..4, one step per band point, and y -5..105, a margin around the
     * 0..100 bar scale. It holds only because onCreateView turns viewport calculation off first.
     */
    private void setupViewport() {
        Viewport maxViewport = new Viewport(chartView.getMaximumViewport());
        maxViewport.bottom = -5;
        maxViewport.top = 105;
        maxViewport.left = 0;
        maxViewport.right = 4;
        chartView.setMaximumViewport(maxViewport);
        chartView.setCurrentViewportWithAnimation(maxViewport);
    }

    /**
     * Builds chartSeriesCount smooth lines of five points each, with x = band index and y = the
     * progress stored under "row_" + x, using 0 when the key is missing. A value that won't parse
     * as a float is caught and printed, so the chart is left without new data.
     */
    private void prepareChartData() {
        try {
            List<Line> lines = new ArrayList<Line>();
            for (int i = 0; i < chartSeriesCount; ++i) {
                List<PointValue> values = new ArrayList<PointValue>();
                for (int j = 0; j < 5; ++j) {
                    values.add(new PointValue(j, Float.parseFloat(VolumeBoosterPrefs.preferences.getString("row_" + j, "0"))));
                }
                Line line = new Line(values);
                line.setColor(ChartUtils.COLORS[i]);
                line.setCubic(true);
                line.setFilled(false);
                line.setHasLabels(false);
                line.setHasLines(hasLines);
                line.setHasPoints(false);
                lines.add(line);
            }
            lineChartData = new LineChartData(lines);
            lineChartData.setBaseValue(Float.NEGATIVE_INFINITY);
            chartView.setLineChartData(lineChartData);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Moves every chart point to the band level stored for its x index.
    private void prepareDataAnimation() {
        for (Line line : lineChartData.getLines()) {
            for (PointValue value : line.getValues()) {
                Log.d("prepareDataAnimation", "" + value);
                // The int cast turns x into the band index for the key; setTarget only records the
                // end point, and refreshChart then runs the animation toward it.
                value.setTarget(value.getX(), Float.parseFloat(VolumeBoosterPrefs.preferences.getString("row_" + (int) value.getX(), "0")));
            }
        }
    }

    /**
     * Takes the bass boost and virtualizer from the service, switches each on, restores both dials
     * from prefs and hooks the dials to the effects. The final block then enables or disables both
     * effects and dials from the equalizer-on flag, overriding the earlier enable. Any exception
     * is swallowed silently, so a failure part-way leaves the later steps undone.
     */
    public void setupBassBoost() {
        try {
            bassBoost = MusicPlayerService.getInstance().getBassBoost();
            virtualizer = MusicPlayerService.getInstance().getVirtualizer();
            boolean effectEnabled = bassBoost.getEnabled();
            if (!effectEnabled) {
                Log.d("prototype_bassBoost", "enabling Bass Boost");
                bassBoost.setEnabled(!effectEnabled);
            }
            if (bassBoost.getStrengthSupported())
                Log.d("prototype_bassBoost", "co ho tro");
            else Log.d("prototype_bassBoost", "khong ho tro");
            bassBoostView.setProgress(Integer.parseInt(VolumeBoosterPrefs.getBassBoostProgress()));
            bassBoostView.setOnProgressChangedListener(new BassboostCircleView.OnProgressChangedListener() {
                @Override
                public void onProgressChanged(int progress) {
                    Log.d("prototype_bassBoost", "bassboostCircleView+onProgressChanged" + progress);
                    // Scales dial progress to effect strength: 18 gives 18 * 1000 / 18 = 1000, the
                    // top of the 0..1000 strength range, 9 gives 500, and 1 gives 55 after integer
                    // division.
                    bassBoost.setStrength((short) (progress * 1000 / 18));
                    VolumeBoosterPrefs.setBassBoostProgress(progress + "");
                }
            });
            effectEnabled = virtualizer.getEnabled();
            if (!effectEnabled) {
                Log.d("prototype_bassBoost", "enabling Bass Boost");
                virtualizer.setEnabled(!effectEnabled);
            }
            if (virtualizer.getStrengthSupported())
                Log.d("prototype_bassBoost", "co ho tro");
            else Log.d("prototype_bassBoost", "khong ho tro");
            virtualizerView.setProgress(Integer.parseInt(VolumeBoosterPrefs.getVirtualizerProgress()));
            virtualizerView.setOnProgressChangedListener(new BassboostCircleView.OnProgressChangedListener() {
                @Override
                public void onProgressChanged(int progress) {
                    Log.d("prototype_bassBoost", "bb_visualizerview+onProgressChanged" + progress);
                    // Same scaling as the bass boost dial: progress 9 gives a virtualizer strength
                    // of 500.
                    virtualizer.setStrength((short) (progress * 1000 / 18));
                        VolumeBoosterPrefs.setVirtualizerProgress(progress + "");
                }
            });
                // The equalizer-on flag ("1" means on) governs these two effects and their dials,
                // matching what onClick does when the switch is toggled.
                if (VolumeBoosterPrefs.getEqualizerOn().equals("1")) {
                    virtualizerView.setEnableView(true);
                    bassBoostView.setEnableView(true);
                    bassBoost.setEnabled(true);
                    virtualizer.setEnabled(true);
                } else {
                    bassBoost.setEnabled(false);
                    virtualizer.setEnabled(false);
                    virtualizerView.setEnableView(false);
                    bassBoostView.setEnableView(false);
                }

        } catch (Exception e) {

        }
    }

    /**
     * Stores the bar progress (0..100), not the equalizer level, under "row_" + i. commit writes
     * it at once, so the chart read that follows sees the new value.
     */
    public void saveBandLevel(int i, int progress) {
        VolumeBoosterPrefs.editor.putString("row_" + i, progress + "");
        VolumeBoosterPrefs.editor.commit();
    }

    /**
     * Reads the equalizer's level range before anything that maps bar progress, then builds the
     * preset list. That list needs the equalizer field set, so the order here matters. Exceptions
     * are printed, and the steps after the failing one are skipped.
     */
    public void setupEqualizer() {
        try {
            equalizer = MusicPlayerService.getInstance().getEqualizer();
            short[] bandLevelRange = equalizer.getBandLevelRange();
            minLevel = bandLevelRange[0];
            maxLevel = bandLevelRange[1];
            setupPresetSpinner();
            Log.d("EqualizerFragment11", "mMinLevel :" + minLevel + " mMaxLevel : " + maxLevel);
            for (short i = 0; i < 5; ++i) {
                Log.d("EqualizerFragment11", "getCenterFreq :" + equalizer.getCenterFreq(i));
                // getCenterFreq returns milliHertz, so dividing by 1000 gives Hz: a centre of
                // 60000 mHz is shown as 60 Hz.
                bandFreqTexts[i].setText(FormatUtils.formatFrequency(equalizer.getCenterFreq(i) / 1000));
            }
            // When the stored flag is "1", the saved spinner position is reselected and the
            // spinner listener reapplies that preset. Otherwise each bar gets its saved progress,
            // and onProgressChanged pushes the matching level to the equalizer.
            if (VolumeBoosterPrefs.getCustomEqualizer().equals("1")) {
                presetSpinner.setSelection(Integer.parseInt(VolumeBoosterPrefs.getPresetPosition()));
            } else {
                restoreBandLevels();
            }
            // The bars are enabled only while the equalizer-on flag is "1", so they can't be
            // dragged when the effect is off.
            if (VolumeBoosterPrefs.getEqualizerOn().equals("1")) {
                equalizer.setEnabled(true);
                for (int i = 0; i < 5; ++i) {
                    bandSeekBars[i].setEnabled(true);
                }
            } else {
                equalizer.setEnabled(false);
                for (int i = 0; i < 5; ++i) {
                    bandSeekBars[i].setEnabled(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the reverb spinner with seven names whose positions 0..6 match the stored preset
     * strings "0".."6" and the PresetReverb constants chosen in the listener. Any exception during
     * setup is swallowed.
     */
    public void setupReverb() {
        try {
        ArrayList<String> reverbNames = new ArrayList<String>();
        reverbNames.add(getResources().getString(R.string.none_visual));
        reverbNames.add(getResources().getString(R.string.large_hall_visual));
        reverbNames.add(getResources().getString(R.string.large_room_visual));
        reverbNames.add(getResources().getString(R.string.medium_hall_visual));
        reverbNames.add(getResources().getString(R.string.medium_room_visual));
        reverbNames.add(getResources().getString(R.string.small_room_visual));
        reverbNames.add(getResources().getString(R.string.plate));
        reverb = MusicPlayerService.getInstance().getReverb();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item_revert, reverbNames);
        adapter.setDropDownViewResource(R.layout.spinner_show);
        reverbSpinner.setAdapter(adapter);
        // Restores the saved position. A stored value that isn't an integer throws here, and the
        // empty catch below swallows it.
        reverbSpinner.setSelection(Integer.parseInt(VolumeBoosterPrefs.getReverbPreset()));
        reverbSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each branch stores the position first and then applies the matching PresetReverb
                // preset.
                if (position == 0) {
                    try {
                        VolumeBoosterPrefs.setReverbPreset("0");
                        reverb.setPreset(PresetReverb.PRESET_NONE);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (UnsupportedOperationException e) {
                        e.printStackTrace();
                    }
                } else if (position == 1) {
                    VolumeBoosterPrefs.setReverbPreset("1");
                    reverb.setPreset(PresetReverb.PRESET_LARGEHALL);
                } else if (position == 2) {
                    VolumeBoosterPrefs.setReverbPreset("2");
                    reverb.setPreset(PresetReverb.PRESET_LARGEROOM);
                } else if (position == 3) {
                    VolumeBoosterPrefs.setReverbPreset("3");
                    reverb.setPreset(PresetReverb.PRESET_MEDIUMHALL);
                } else if (position == 4) {
                    VolumeBoosterPrefs.setReverbPreset("4");
                    reverb.setPreset(PresetReverb.PRESET_MEDIUMROOM);
                } else if (position == 5) {
                    VolumeBoosterPrefs.setReverbPreset("5");
                    reverb.setPreset(PresetReverb.PRESET_SMALLROOM);
                } else if (position == 6) {
                    VolumeBoosterPrefs.setReverbPreset("6");
                    reverb.setPreset(PresetReverb.PRESET_PLATE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        } catch (Exception e) {

        }
    }

    /**
     * Entry 0 is "Custom", and entries 1..n are the equalizer's own presets in index order, so
     * spinner position p uses preset p - 1. Choosing position 0 only stores the position and
     * leaves the bars where they are.
     */
    public void setupPresetSpinner() {
        final ArrayList<String> preset = new ArrayList<String>();
        preset.add("Custom");
        Log.d("arraylist", preset.get(0));
        for (short i = 0; i < equalizer.getNumberOfPresets(); ++i)
            preset.add(equalizer.getPresetName(i));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item_equalizer, preset);
        adapter.setDropDownViewResource(R.layout.spinner_show);
        presetSpinner.setAdapter(adapter);
        presetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The position is stored before the preset is applied, so setupEqualizer can
                    // reselect it on the next start.
                    VolumeBoosterPrefs.setPresetPosition("" + position);
                    if (position > 0) {
                        presetTouched = true;
                        equalizer.usePreset((short) (position - 1));
                        for (short i = 0; i < 5; ++i) {
                            // Maps the preset's band level back onto the 0..100 bar scale, the
                            // inverse of the mapping in onProgressChanged. With a range of
                            // -1500..1500 and a level of 300, this gives 1800 * 100 / 3000 = 60.
                            // setProgress fires onProgressChanged, which writes the level back to
                            // the equalizer. presetChanged, set just before it, makes only that
                            // progress change count as preset-driven.
                            presetChanged = true;
                            bandSeekBars[i].setProgress((equalizer.getBandLevel(i) - minLevel) * 100 / (maxLevel - minLevel));
                            // For each band the flag is set to "1", the new progress is saved and
                            // the chart is refreshed, so the chart animates once per band.
                            VolumeBoosterPrefs.setCustomEqualizer("1");
                            Log.e("test", "is : " + presetTouched);
                            saveBandLevel(i, bandSeekBars[i].getProgress());
                            refreshChart();
                        }
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (UnsupportedOperationException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Missing keys fall back to "0", which puts the bar at progress 0 and the band at minLevel.
     * Each setProgress fires onProgressChanged with presetChanged false, so presetTouched ends
     * false.
     */
    public void restoreBandLevels() {
        for (int i = 0; i < 5; ++i) {
            Log.d("setUpDataToEqualizer1 " + i, "" + VolumeBoosterPrefs.preferences.getString("row_" + i, "0"));
            bandSeekBars[i].setProgress(Integer.parseInt(VolumeBoosterPrefs.preferences.getString("row_" + i, "0")));
        }
    }

    /**
     * Only the stored value "0" unchecks the switch; any other value checks it, and exceptions are
     * swallowed.
     */
    public void updateSwitchState() {
        try {
            if (VolumeBoosterPrefs.getEqualizerOn().equals("0"))
                powerSwitch.setChecked(false);
            else powerSwitch.setChecked(true);
        } catch (Exception e) {

        }
    }

    /**
     * Targets must be set before the animation starts, because startDataAnimation moves each point
     * toward its recorded target.
     */
    public void refreshChart() {
        prepareDataAnimation();
        chartView.startDataAnimation();
    }

    /**
     * The host must implement FragmentListener, or attaching fails with a RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentListener) {
            listener = (FragmentListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Only the power switch is handled here. A tap flips the stored equalizer-on flag and moves
     * the equalizer, bass boost, virtualizer, reverb, both dials and all five bars to the new
     * state.
     */
    @Override
    public void onClick(View v) {
        if (v == powerSwitch) {
            if (VolumeBoosterPrefs.getEqualizerOn().equals("0")) {
                VolumeBoosterPrefs.setEqualizerOn("1");
                equalizer.setEnabled(true);
                bassBoost.setEnabled(true);
                virtualizer.setEnabled(true);
                virtualizerView.setEnableView(true);
                bassBoostView.setEnableView(true);
                reverb.setEnabled(true);
                for (int i = 0; i < 5; ++i) {
                    bandSeekBars[i].setEnabled(true);
                }
            } else {
                VolumeBoosterPrefs.setEqualizerOn("0");
                equalizer.setEnabled(false);
                bassBoost.setEnabled(false);
                virtualizer.setEnabled(false);
                virtualizerView.setEnableView(false);
                bassBoostView.setEnableView(false);
                reverb.setEnabled(false);
                for (int i = 0; i < 5; ++i) {
                    bandSeekBars[i].setEnabled(false);
                }
            }
        }
    }

    /**
     * Keeps the optional "param1" and "param2" arguments; without arguments both stay null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            firstArgument = getArguments().getString("param1");
            secondArgument = getArguments().getString("param2");
        }
    }

    /**
     * The inflated root is cached across calls and removed from any earlier parent, because a View
     * can have only one parent when it is returned again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_equalizer, container, false);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        // initViews must come first, since every setup call after it uses the views and band
        // arrays it fills.
        initViews();
        updateSwitchState();
        setupEqualizer();
        setupBassBoost();
        fillRandomData();
        setupReverb();
        prepareChartData();
        // Disabling automatic viewport calculation keeps the fixed range from setupViewport in
        // place when chart data changes.
        chartView.setViewportCalculationEnabled(false);
        setupViewport();
        // pageSwitchEnabled stays false while the slide-in runs and is set back to true when the
        // animation ends.
        PlayerState.pageSwitchEnabled = false;
        AnimatorSetBuilder setBuilder = new AnimatorSetBuilder();
        // Slides the root in from 800 pixels to the left to its resting place over 300 ms.
        setBuilder.addAnimator(ObjectAnimator.ofFloat(rootView, ViewPropertyNames.translationXProperty, -800, 0));
        setBuilder.start();
        setBuilder.setDuration(300);
        setBuilder.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                PlayerState.pageSwitchEnabled = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Records this page as page 1 in the shared player state.
        PlayerState.lastPageShown = 1;
        return rootView;

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference so the fragment keeps no link to a detached activity.
        listener = null;
    }


    /**
     * Maps the bar's progress to a band level, applies it and shows the gain in whole dB. With a
     * range of -1500..1500, progress 60 gives 300 and shows "+3db". Progress 25 gives -750 and
     * shows "-7db", because integer division truncates toward zero. A level of 0 shows "0db" with
     * no plus sign.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Log.d("EqualizerFragment22", "" + fromUser);
        // Only the first progress change after presetChanged is raised counts as preset-driven;
        // any later one, including a drag, clears presetTouched.
        if (presetChanged) {
            presetTouched = true;
            presetChanged = false;
        } else
            presetTouched = false;
        // Maps the 0..100 seek bar progress onto the equalizer's band level range.
        int level = minLevel + progress * (maxLevel - minLevel) / 100;
        for (int i = 0; i < 5; ++i) {
            if (seekBar == bandSeekBars[i]) {
                // Progress outside 0..100 leaves the method at once, before the band is set or the
                // gain text changes.
                if (progress <= 100 && progress >= 0) {
                    equalizer.setBandLevel((short) i, (short) level);
                    if (level > 0) {
                        bandGainTexts[i].setText("+" + (short) level / 100 + "db");
                    } else {
                        bandGainTexts[i].setText("" + (short) level / 100 + "db");
                    }
                    Log.d("EqualizerFragment11", i + ":" + progress);
                    Log.d("EqualizerFragment11", i + ":onProgressChanged :" + level + "__" + (int) equalizer.getBandLevel((short) i));
                } else return;
            }
        }
        Log.e("test", " is : " + presetTouched);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * After a manual drag, presetTouched is false, so the flag is reset to "0" and the spinner
     * goes back to "Custom". Its listener then stores position 0 without moving any bar. The
     * dragged bar's progress is saved, and the chart is refreshed for any bar.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        for (int i = 0; i < 5; ++i) {
            if (seekBar == bandSeekBars[i]) {
                if (presetTouched == false) {
                    VolumeBoosterPrefs.setCustomEqualizer("0");
                    presetSpinner.setSelection(0);
                }
                saveBandLevel(i, bandSeekBars[i].getProgress());
            }
        }
        refreshChart();
    }

    /**
     * Declares no methods; onAttach only requires the host activity to implement it.
     */
    public interface FragmentListener {

    }
}
