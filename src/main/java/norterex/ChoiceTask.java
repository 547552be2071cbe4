/*
 * Runs runMercurial() when the second choice was made and runGit() otherwise. ChoiceDialog.open()
 * calls run() with the user's answer.
 */
package norterex;

public abstract class ChoiceTask {
  protected abstract void runGit();

  protected abstract void runMercurial();

  public final void run(boolean secondChoice) {
    if (secondChoice) {
      runMercurial();
    }
    else {
      runGit();
    }
  }
}
