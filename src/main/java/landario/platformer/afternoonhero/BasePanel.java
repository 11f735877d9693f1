/*
 * Contract for panels that stop, show dialog text, handle back presses and control audio.
 */
package landario.platformer.afternoonhero;

public interface BasePanel {
    public void Stop();
    public void ShowDialog(String Text);
    public boolean OnBack();
    public void StopMusic();
    public void StopSFX();
    public void ResumeMusic();
}
