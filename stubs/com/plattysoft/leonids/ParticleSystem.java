/*
 * Stand-in for Leonids' com.plattysoft.leonids.ParticleSystem (LeonidsLib, not served on Maven
 * Central): a small particle emitter. emit(x, y, perSecond, emittingTime) adds an overlay view to
 * the parent, emits particles of the drawable from the screen point (x, y) for emittingTime ms, and
 * moves each one in a straight line (speed in px per ms, angle in degrees, 0 pointing right and 90
 * down) until it is timeToLive ms old. The overlay removes itself when the last particle is gone;
 * cancel() removes it at once.
 */
package com.plattysoft.leonids;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class ParticleSystem {

    private static final long FRAME_MS = 33;

    private final ViewGroup parentView;
    private final int maxParticles;
    private final Drawable drawable;
    private final long timeToLive;
    private final Random random = new Random();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Particle> particles = new ArrayList<>();

    private float minScale = 1f;
    private float maxScale = 1f;
    private float minSpeed;
    private float maxSpeed;
    private int minAngle;
    private int maxAngle;
    private int minRotation;
    private int maxRotation;

    private ParticleField field;
    private float emitterX;
    private float emitterY;
    private int particlesPerSecond;
    private long emittingTime;
    private long startTime;
    private int emitted;

    public ParticleSystem(ViewGroup parentView, int maxParticles, Drawable drawable, long timeToLive) {
        this.parentView = parentView;
        this.maxParticles = maxParticles;
        this.drawable = drawable;
        this.timeToLive = timeToLive;
    }

    public ParticleSystem setScaleRange(float minScale, float maxScale) {
        this.minScale = minScale;
        this.maxScale = maxScale;
        return this;
    }

    public ParticleSystem setSpeedModuleAndAngleRange(float speedMin, float speedMax, int minAngle, int maxAngle) {
        this.minSpeed = speedMin;
        this.maxSpeed = speedMax;
        this.minAngle = minAngle;
        this.maxAngle = maxAngle;
        return this;
    }

    public ParticleSystem setInitialRotationRange(int minAngle, int maxAngle) {
        this.minRotation = minAngle;
        this.maxRotation = maxAngle;
        return this;
    }

    /** Emits from the screen point (emitterX, emitterY) for emittingTime ms. */
    public void emit(int emitterX, int emitterY, int particlesPerSecond, int emittingTime) {
        cancel();
        int[] location = new int[2];
        parentView.getLocationOnScreen(location);
        this.emitterX = emitterX - location[0];
        this.emitterY = emitterY - location[1];
        this.particlesPerSecond = particlesPerSecond;
        this.emittingTime = emittingTime;
        this.startTime = SystemClock.uptimeMillis();
        this.emitted = 0;
        field = new ParticleField();
        parentView.addView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        handler.post(ticker);
    }

    /** Stops emitting and removes every particle now. */
    public void cancel() {
        handler.removeCallbacks(ticker);
        particles.clear();
        if (field != null) {
            parentView.removeView(field);
            field = null;
        }
    }

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            long elapsed = now - startTime;
            Iterator<Particle> it = particles.iterator();
            while (it.hasNext()) {
                if (now - it.next().birth > timeToLive) {
                    it.remove();
                }
            }
            int due = (int) (particlesPerSecond * Math.min(elapsed, emittingTime) / 1000);
            while (emitted < due && particles.size() < maxParticles) {
                particles.add(newParticle(now));
                emitted++;
            }
            emitted = Math.max(emitted, due);
            if (elapsed >= emittingTime && particles.isEmpty()) {
                cancel();
                return;
            }
            field.invalidate();
            handler.postDelayed(this, FRAME_MS);
        }
    };

    private Particle newParticle(long now) {
        Particle particle = new Particle();
        particle.birth = now;
        float speed = minSpeed + random.nextFloat() * (maxSpeed - minSpeed);
        double angle = Math.toRadians(minAngle + random.nextInt(maxAngle - minAngle + 1));
        particle.speedX = (float) (speed * Math.cos(angle));
        particle.speedY = (float) (speed * Math.sin(angle));
        particle.scale = minScale + random.nextFloat() * (maxScale - minScale);
        particle.rotation = minRotation + random.nextInt(maxRotation - minRotation + 1);
        return particle;
    }

    private static class Particle {
        long birth;
        float speedX;
        float speedY;
        float scale;
        float rotation;
    }

    private class ParticleField extends View {

        ParticleField() {
            super(parentView.getContext());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int halfW = Math.max(1, drawable.getIntrinsicWidth()) / 2;
            int halfH = Math.max(1, drawable.getIntrinsicHeight()) / 2;
            drawable.setBounds(-halfW, -halfH, halfW, halfH);
            long now = SystemClock.uptimeMillis();
            for (Particle particle : particles) {
                long age = now - particle.birth;
                canvas.save();
                canvas.translate(emitterX + particle.speedX * age, emitterY + particle.speedY * age);
                canvas.rotate(particle.rotation);
                canvas.scale(particle.scale, particle.scale);
                drawable.draw(canvas);
                canvas.restore();
            }
        }
    }
}
