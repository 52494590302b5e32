/*
 * JUnit tests that launch the Assage sketch in a real window, pause Processing's own animation
 * thread, then drive the game by setting key fields and calling keyPressed, keyReleased and draw
 * directly. They check game state, movement, chest collisions, scores and console output. Each
 * test gets a fresh sketch from start(), and stop() closes the window afterwards.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;
import processing.core.PApplet;

public class AssageTest {
  Assage sketch;
  // A setup() that throws leaves frameCount at 0 and would hang start().
  @Rule public Timeout timeout = Timeout.seconds(20);

  @Before
  public void start() throws Exception {
    sketch = new Assage();
    // runSketch returns before setup has run, so the loop waits for the first frame; only then are
    // player, objects and the font in place.
    PApplet.runSketch(new String[] {"Assage"}, sketch);
    while (sketch.frameCount < 1) Thread.sleep(10);
    // Pause Processing's animation thread, so that only the test calls draw().
    Field field = PApplet.class.getDeclaredField("thread");
    field.setAccessible(true);
    Thread animation = (Thread) field.get(sketch);
    sketch.stop();
    while (animation.getState() != Thread.State.WAITING) Thread.sleep(10);
  }

  @After
  public void stop() {
    sketch.frame.dispose();
    sketch.dispose();
    sketch.start();
  }

  void press(int code) {
    // Setting key to CODED makes keyPressed read keyCode as an arrow key instead of a typed
    // character.
    sketch.key = PApplet.CODED;
    sketch.keyCode = code;
    sketch.keyPressed();
  }

  void release(int code) {
    sketch.keyCode = code;
    sketch.keyReleased();
  }

  Assage.Actor chest(int i) {
    return (Assage.Actor) sketch.objects.get(i);
  }

  @Test
  public void startShowsIntroWithFontAndSprites() {
    assertEquals(0, sketch.gameState);
    assertNotNull(sketch.helvetica.getGlyph('$'));
    assertNotNull(sketch.helvetica.getGlyph('%'));
    assertEquals(27, sketch.player.image.width);
    assertEquals(5, sketch.objects.size());
    assertEquals(30, chest(4).image.height);
  }

  @Test
  public void arrowKeyStartsPlayAndMoves() {
    press(PApplet.RIGHT);
    sketch.draw();
    assertEquals(1, sketch.gameState);
    assertEquals(1, sketch.player.position.x, 0);
  }

  @Test
  public void releaseStopsOnlyThatAxis() {
    press(PApplet.RIGHT);
    press(PApplet.UP);
    // Two frames with both keys held move the player to (2, -2). After RIGHT is released, the
    // third frame changes only y, giving (2, -3).
    sketch.draw();
    sketch.draw();
    release(PApplet.RIGHT);
    sketch.draw();
    assertEquals(2, sketch.player.position.x, 0);
    assertEquals(-3, sketch.player.position.y, 0);
  }

  @Test
  public void touchingChestOpensItOnce() {
    // One step down puts the player's bottom edge on the first chest's top edge.
    press(PApplet.DOWN);
    sketch.draw();
    release(PApplet.DOWN);
    sketch.draw();
    assertTrue(chest(0).opened);
    assertEquals(sketch.loadImage("chestOpen.png").get(0, 0), chest(0).image.get(0, 0));
    assertEquals("Rai$e!", chest(0).popupText);
    assertEquals(300, sketch.salary);
    assertEquals(80, sketch.soul);
  }

  @Test
  public void lastChestLeadsToOutroNextFrame() {
    // With no key fields set, this press still leaves the intro, as the state of 1 checked below
    // shows. The player moves only through the set() calls.
    sketch.keyPressed();
    for (int i = 0; i < 5; i++) {
      sketch.player.position.set(chest(i).position);
      sketch.draw();
    }
    assertEquals(24300, sketch.salary);
    assertEquals(0, sketch.soul);
    // The switch to the outro comes one frame after the last chest opens, so the state is still 1
    // here.
    assertEquals(1, sketch.gameState);
    sketch.draw();
    assertEquals(2, sketch.gameState);
  }

  @Test
  public void dPrintsMousePosition() {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream console = System.out;
    System.setOut(new PrintStream(out));
    sketch.mouseX = 150;
    sketch.mouseY = 38;
    sketch.key = 'd';
    sketch.keyPressed();
    System.setOut(console);
    assertEquals("150, 38", out.toString().trim());
  }

  boolean playerAtHitsChest(float x, float y) {
    // The third chest spans x 100..130 and y 10..40; the player is 27x49.
    sketch.player.position.set(x, y);
    return chest(2).collidesWith(sketch.player);
  }

  @Test
  public void collisionCountsOverlapAndTouchingEdges() {
    // At x 73 the 27-wide player spans 73..100 and touches the chest's left edge, which counts as
    // a hit. At x 72 its right edge is 99, a miss. At y 40 its top touches the chest's bottom,
    // while at y -40 its bottom is 9, above the chest.
    assertTrue(playerAtHitsChest(110, 0));
    assertTrue(playerAtHitsChest(73, 0));
    assertTrue(playerAtHitsChest(110, 40));
    assertFalse(playerAtHitsChest(72, 0));
    assertFalse(playerAtHitsChest(131, 0));
    assertFalse(playerAtHitsChest(110, -40));
    assertFalse(playerAtHitsChest(110, 41));
  }
}
