import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

final class GameScreen extends GameCanvas implements Runnable
{
	  static Image image;
	  private int[] playerEnergy;
	  private int screenState;
     private int cameraY;
	  private static boolean firePressed;
	  private static boolean inMenu;
	  private static boolean downPressed;
	  private int counter;
     private static boolean paused;
     private static boolean bossAlive;
     private static int stage;
     private static int playerIndex;
     private static int doubleShots;
     private static int blockTicks;
     private static int arrows;
     private int bestTime = 9999;
     private int keyMask = 0;
     private boolean attackHeld = false;
     private int pageIndex;
     private int pageCount;
     private static int menuCursor;
     public static int level;
     private static boolean attacking;
     static int chapter;
     private static int attackPhaseTimer;
   
   // Direction bits in keyMask: 2 = up, 4 = left, 32 = right, 64 = down, 256 = action.
   protected final void keyPressed(int key)
   {
      this.attackHeld = true;
      // 9999 matches no game action, so only keys that map to one reach the game-action checks.
      this.bestTime = 9999;
      // Soft keys have no game action.
      if(key == -6 || key == -7)
      {
         this.bestTime = 9999;
      }
      else
      {
    	 this.bestTime = this.getGameAction(key);
      }
      // Numpad 9 → down-right
      if(key == 57)
      {
    	   this.keyMask |= 64;
    	   this.keyMask |= 32;
      }
      // Numpad 3 → up-right
      else if(key == 51)
      {
            this.keyMask |= 2;
            this.keyMask |= 32;
      }
      // Numpad 7 → down-left
      else if(key == 55)
      {
            this.keyMask |= 64;
            this.keyMask |= 4;
      }
      // Numpad 1 → up-left
      else if(key == 49)
      {
            this.keyMask |= 2;
            this.keyMask |= 4;
      }
      // Numpad 8 / game action 6 → down
      else if(key == 56 || this.bestTime == 6)
      {
            this.keyMask |= 64;
      }
      // Numpad 2 / game action 1 → up
      else if(key == 50 || this.bestTime == 1)
      {
            this.keyMask |= 2;
      }
      // Numpad 4 / game action 2 → left
      else if(key == 52 || this.bestTime == 2)
      {
            this.keyMask |= 4;
            // -33 is ~32, so pressing left drops right and the single-direction keys never leave
            // both set.
            this.keyMask &= -33;
      }
      // Numpad 6 / game action 5 → right
      else if(key == 54 || this.bestTime == 5)
      {
            this.keyMask |= 32;
            // -5 is ~4, so pressing right drops left.
            this.keyMask &= -5;
      }
      // Numpad 5 / game action 8 → action
      else if(key == 53 || this.bestTime == 8)
      {
            // Added, not ORed: a second press before the bit is cleared carries into 512.
            this.keyMask += 256;
      }
      // Star key → special attack, paid with energy
      else if(key == 42)
      {
            if(!attacking)
            {
            // No special attack while doubleShots, blockTicks or arrows remain.
            if(doubleShots > 0 || blockTicks > 0 || arrows > 0)
            {
            	return;
            }
            	if (chapter < 2)
            	{
            		// Costs 30 energy before chapter 2 and 20 from then on. Energy must exceed the
            		// cost, so 31 leaves 1 and never reaches 0 here.
            		if (playerEnergy[playerIndex] > 30)
					{
			            playerEnergy[playerIndex] -= 30;
			            // 273 is 256 + 16 + 1: the action bit plus bits 16 and 1. It is added, not
			            // ORed, so those bits are expected to be clear; a set bit would carry into
			            // higher bits.
			            this.keyMask += 273;
			            	this.attacking = true;
			            	// The attack phase grows with level, e.g. level 3 gives 20 + 21 = 41.
			            	attackPhaseTimer = (20 + level * 7);
					}
            	}
            	else
            	{    	
				if (playerEnergy[playerIndex] > 20)
				{
		            playerEnergy[playerIndex] -= 20;
		            this.keyMask += 273;
	            	this.attacking = true;
	            	attackPhaseTimer = (20 + level * 7);
				}
				
			}
            }
      }

      this.attackHeld = true;
      this.cameraY = this.screenState;
      this.updateKeyFlags(key);

      // State 5: page navigation
      if(this.screenState == 5)
      {
    	   if (stage == 9 && bossAlive)
    	   {	
    	         if(this.downPressed || this.firePressed)
    	         {
    	            if(this.pageIndex < this.pageCount - 1)
    	            {
    	               this.pageIndex++;
    	            }
    	            else if(this.firePressed)
    	            {
    	               // Fire on the last page clears bossAlive, leaving the end pages.
    	               bossAlive = false;//exit from the endpage
    	            }
    	         }

    	         if(inMenu && this.pageIndex > 0)
    	         {
    	            this.pageIndex--;
    	         }
    	   }
    	   
    	   if (stage == 10)
    	   {
    	         if(this.downPressed)
    	         {
    	            if(this.pageIndex < this.pageCount - 1)
    	            {
    	               this.pageIndex++;
    	            }
    	         }

    	         if(inMenu && this.pageIndex > 0)
    	         {
    	            this.pageIndex--;
    	         }
    	         
				// Key 48 (numpad 0) toggles pause, only on stage 10.
				if(key == 48)
				{
					paused = !paused;
				}
    	   }
      }
   }

	private void applyStage()
	{
		// Acts on the selected menu entry
	       if(menuCursor == 0)
	       {
	          // No return here; the later checks cannot match 0.
	          this.screenState = 1001;
	       }
	       
	       if(menuCursor == 1)
	       {
	          this.screenState = 8;
	          return;
	       }

	       if(menuCursor == 2)
	       {
	          paginate(helpText, (byte)8, (byte)9);
	          this.counter = 0;
	          this.screenState = 100;
	          return;
	       }

	       if(menuCursor == 3)
	       {
	          this.screenState = 200;
	          return;
	       }

	       if(menuCursor == 4)
	       {
	          this.screenState = 0;
	          MainMidlet.quit();
	       }
	}

}
