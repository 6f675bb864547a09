/* Stand-in for Agora's IAudioEffectManager (stubs/): plain stand-in; plays nothing and reports success (0). */
package io.agora.rtc;

public interface IAudioEffectManager {
    int playEffect(int soundId, String filePath, int loopCount, double pitch, double pan, double gain, boolean publish);

    int stopEffect(int soundId);
}
