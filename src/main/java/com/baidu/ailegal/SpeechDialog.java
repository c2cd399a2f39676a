/*
 * Wraps an AsrRecognizer in a full-width dialog pinned to the bottom of the screen. An inner
 * SpeckListener updates the wave view and the result text, then forwards each event to the
 * listener set with setSpeckListener. Showing the dialog asks for the microphone. The Done button
 * and the recognizer's result listener both end in finishSpeech. The cancel button and a cancel of
 * the dialog itself only call recognizer.cancel(false). The dialog closes only in the callbacks
 * that call dismiss.
 */
package com.baidu.ailegal;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.ailegal.view.speech.SpeechWaveView;
import com.baidu.b2b.ailegal.R;

/**
 * Speech input: asks for the microphone, runs one AsrRecognizer session and shows its volume and
 * the text so far. Done hands the recognised text to onSpeckSuccess (a timeout does the same),
 * cancel reports onSpeckCancel, an SDK error onSpeckError, a refused microphone onNoPermission.
 */
public class SpeechDialog extends BaseDialog {

    private final AsrRecognizer recognizer;

    /**
     * Optional outside listener, checked for null on every forward. Events before setSpeckListener
     * are shown but not reported.
     */
    private SpeckListener speckListener;

    private SpeechWaveView waveView;

    private TextView resultText;

    public SpeechDialog(Context context) {
        super(context);
        recognizer = new AsrRecognizer(context);
        hideTitle();
        setBackgroundColor(context.getResources().getColor(R.color.transparent));
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_speech, null);
        waveView = view.findViewById(R.id.speech_wave);
        resultText = view.findViewById(R.id.speech_text);
        // Does not dismiss here; the dialog closes only when a callback below calls dismiss.
        view.findViewById(R.id.speech_cancel).setOnClickListener(v -> recognizer.cancel(false));
        view.findViewById(R.id.speech_done).setOnClickListener(v -> finishSpeech());
        setFullWidthContentView(view);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
        }
        setCanceledOnTouchOutside(false);
        // A back key or other cancel of the dialog also tells the recognizer to cancel.
        setOnCancelListener(d -> recognizer.cancel(false));
        // Clears the wave on every dismiss, whichever path closed the dialog.
        setOnDismissListener(d -> waveView.reset());
        // The recognizer's own result signal ends the session the same way as Done; its countdown
        // argument is not used.
        recognizer.setResultListener(countdown -> finishSpeech());
        recognizer.setSpeechListener(new SpeckListener() {
            @Override
            public void startSpeck() {
                waveView.startIdleWave();
                if (speckListener != null) {
                    speckListener.startSpeck();
                }
            }

            @Override
            public void onSpecking(String result, int volume) {
                // Volume is divided by 100 to give a fraction for the wave, so 45 gives 0.45.
                waveView.setVolumePercent(volume / 100f);
                // An empty partial result keeps the last text on screen rather than blanking it.
                if (!TextUtils.isEmpty(result)) {
                    resultText.setText(result);
                }
                if (speckListener != null) {
                    speckListener.onSpecking(result, volume);
                }
            }

            @Override
            public void onSpeckError(String message) {
                // Stops recognition before closing, so the error path ends the session before
                // reporting.
                recognizer.stopRecognition();
                dismiss();
                if (speckListener != null) {
                    speckListener.onSpeckError(message);
                }
            }

            @Override
            public void onSpeckCancel() {
                dismiss();
                if (speckListener != null) {
                    speckListener.onSpeckCancel();
                }
            }

            @Override
            public void onNoPermission() {
                dismiss();
                if (speckListener != null) {
                    speckListener.onNoPermission();
                }
            }
        });
    }

    public void setSpeckListener(SpeckListener speckListener) {
        this.speckListener = speckListener;
    }

    @Override
    public void show() {
        super.show();
        // Permission is requested only after the dialog is visible. A refusal arrives as
        // onNoPermission, which dismisses it.
        recognizer.requestPermission();
    }

    /**
     * Ends the session and hands on what was recognised; with nothing recognised it counts as a
     * cancel.
     */
    private void finishSpeech() {
        String result = recognizer.getPartialResult();
        // With nothing recognised it cancels instead of reporting an empty success, and it does
        // not dismiss here.
        if (TextUtils.isEmpty(result)) {
            recognizer.cancel(false);
            return;
        }
        // The order is stop, close, then report. For example, a partial result "hello" reaches
        // onSpeckSuccess("hello") after the dialog is gone.
        recognizer.stopRecognition();
        dismiss();
        if (speckListener != null) {
            speckListener.onSpeckSuccess(result);
        }
    }
}
