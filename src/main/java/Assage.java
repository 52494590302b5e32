/*
 * Runs a small Processing game with three screens chosen by gameState: an intro, then play, then
 * an ending. Any key press moves from the intro to play. During play the arrow keys set the
 * player's velocity, and draw() moves every Actor each frame. Touching an unopened chest raises
 * salary and lowers soul. Actor is an inner class that relies on the applet's loadImage() and the
 * helvetica field, so actors are built in setup(), after the font is loaded.
 */
import java.util.ArrayList;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PImage;
import processing.core.PVector;

public class Assage extends PApplet {


//object variables
Actor player;
/**
 * Raw list holding only chest Actors, so each element is cast back to Actor on every read.
 */
ArrayList objects;

//text variables
PFont helvetica;

//gameplay variables
int money = 0;
/**
 * Soul is shown as a percentage, and play ends once it reaches zero or below.
 */
int soul = 100;
int salary = 100;
/**
 * Each chest opened multiplies salary by this factor, so opening all five gives 100·3⁵ = 24300.
 */
int raiseFactor = 3;
/**
 * Soul lost per chest; five chests take soul from 100 to exactly 0, which triggers the ending.
 */
int selloutFactor = 20;
int gameState = 0;

public void setup() {
  size(600, 96);
  objects = new ArrayList();
  helvetica = loadFont("Helvetica-48.vlw");
  player = new Actor("character.png", new PVector(27, 49), new PVector(0, 0));
  player.player = true;
  objects.add(new Actor("chest.png", new PVector(30, 30), new PVector(10, 50)));
  objects.add(new Actor("chest.png", new PVector(30, 30), new PVector(500, 45)));
  objects.add(new Actor("chest.png", new PVector(30, 30), new PVector(100, 10)));
  objects.add(new Actor("chest.png", new PVector(30, 30), new PVector(300, 30)));
  objects.add(new Actor("chest.png", new PVector(30, 30), new PVector(200, 70)));
}

public void draw() {

  background(66);
  
  if (gameState == 0) { //intro
    textFont(helvetica, 25);
    text("Someday, I will be CEO\nof a big game company...\n(Press any key to play)", 0, 21);
  } 
  
  else if (gameState == 1) { //gameplay
  
    // The check runs before this frame's collisions, so the switch to the ending shows one frame
    // after the last chest.
    if (soul <= 0) {
      gameState = 2;
    }
  
    player.update();
  
    for (int i=0; i<objects.size(); i++) {
      Actor actor = (Actor) objects.get(i);
      actor.update();
      // The opened flag lets each chest pay out only once, even though the player keeps
      // overlapping it on later frames.
      if (actor.collidesWith(player) && !actor.opened) {
        actor.opened = true;
        actor.switchSprite("chestOpen.png");
        actor.setPopupText("Rai$e!");
        salary *= raiseFactor;
        soul -=selloutFactor;
      }
    }
  
    for (int i=0; i<objects.size(); i++) {
      ((Actor) (objects.get(i))).draw();
    }
    player.draw();
  
    textFont(helvetica, 12);
    text("Salary $"+salary, 500, 80);
    text("Soul "+soul+"%", 500, 95);
  } 
  
  else if (gameState == 2) { //outtro
    textFont(helvetica, 25);
    text("Congratulations! You are now CEO\nof MegaGamesCorp International!\nYou are happy.", 0, 20);
    textFont(helvetica, 12);
    text("Salary $"+salary, 500, 80);
    text("Soul "+soul+"%", 500, 95);
  }
  
}

public void keyPressed() {
  if (key==CODED) {
    if (keyCode==UP) {
      player.velocity.y = -1;
    } else if (keyCode==DOWN) {
      player.velocity.y = 1;
    } else if (keyCode==LEFT) {
      player.velocity.x = -1;
    } else if (keyCode==RIGHT) {
      player.velocity.x = 1;
    }
  } else if (key == 'd') {
    // Prints the mouse position to the console.
    println(""+mouseX+", "+mouseY);
  }
  
  // Runs after the arrow handling, so the key that starts the game also sets the player moving.
  if (gameState == 0) {
    gameState = 1;
  }
}

public void keyReleased() {
  // Releasing either key on an axis zeroes that axis, even if the opposite key is still held.
  if (key==CODED) {
    if (keyCode==UP) {
      player.velocity.y = 0;
    } else if (keyCode==DOWN) {
      player.velocity.y = 0;
    } else if (keyCode==LEFT) {
      player.velocity.x = 0;
    } else if (keyCode==RIGHT) {
      player.velocity.x = 0;
    }
  }
}

//generic object class for player and npc's
class Actor {
  PImage image;
  PVector size;
  PVector position;
  PVector velocity;
  String tag;
  String popupText;
  boolean opened = false;
  boolean player = false;

  Actor(String tag, PVector size, PVector position) {
    image = loadImage(tag);
    this.tag = tag;
    this.size = size;
    this.position = position;
    this.velocity = new PVector(0, 0);
    this.popupText = "";
  }
  
  public void update() {
    // Moves by one velocity step per frame, so speed is one pixel per frame.
    position.add(velocity);
  }

  public void draw() {
    pushMatrix();
    translate(position.x, position.y);
    // Stretches the sprite to the size given at construction, and that size is also the collision
    // box.
    image(image, 0, 0, size.x, size.y);
    textFont(helvetica, 12);
    text(popupText, 0, 0);
    popMatrix();
  }
  
  public void switchSprite(String fileName) {
    image = loadImage(fileName);
  }
  
  public void setPopupText(String popupText) {
    this.popupText = popupText;
  }

  public boolean collidesWith(Actor actor) {
    boolean collision = false;
    float minX1 = position.x;
    float maxX1 = position.x + size.x;
    float minY1 = position.y;
    float maxY1 = position.y + size.y;
    float minX2 = actor.position.x;
    float maxX2 = actor.position.x + actor.size.x;
    float minY2 = actor.position.y;
    float maxY2 = actor.position.y + actor.size.y;
    // Rectangles overlap unless one lies wholly left, right, above or below the other, so touching
    // edges count as a hit.
    if (minX1 > maxX2 || maxX1 < minX2 || minY1 > maxY2 || maxY1 < minY2) {
      collision = false;
    } else {
      collision = true;
    }
    return collision;
  }
}

    static public void main(String args[]) {
      PApplet.main(new String[] { "--present", "--bgcolor=#666666", "--stop-color=#cccccc", "Assage" });
    }
}
