/*
 * Plays the game through the running MIDlet as a player would, pressing keys through Phone and
 * then waiting until ShootCanvas fields show that the press took effect. The tests run in name
 * order and share one started phone, one game and one record store, so each test except the last
 * ends back on the main menu. Settings left by earlier tests carry forward: test11 reads the stage
 * that test07 stored and the music and difficulty that test08 left. The helpers only move a menu
 * index downward, so they rely on the index being at or above its target when they start.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.function.IntSupplier;

import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import static org.junit.Assert.*;

/** One test a job of the game, in the order a player meets them, through the MIDlet as the phone starts it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest
{
    /**
     * Screen ids as ShootCanvas.screen holds them; only these are compared.
     */
    static final int LOGO = 0, MAINMENU = 2, OPTIONS = 5, HELP = 6, ABOUT = 7, GAME = 10, PAUSE = 11,
            INTRO = 13, GAMEOVER = 14, WIN = 15;

    @BeforeClass
    public static void startPhone()
    {
        // Phone.start launches the emulator only while no MIDlet instance exists, so this class
        // and RulesTest share one running game.
        Phone.start();
    }

    static ShootCanvas game()
    {
        return Phone.game();
    }

    static AnimatedSprite bird(int i)
    {
        // birds is read with elementAt, so each element needs this cast.
        return (AnimatedSprite) game().birds.elementAt(i);
    }

    /** Steps down, a press at a time, until the index is at last. */
    static void downTo(IntSupplier index, int last)
    {
        // Starts one past the current index and waits for each single step before the next press,
        // so a press that moves two places fails. If the index is already at or past last, no key
        // is pressed.
        for (int i = index.getAsInt() + 1; i <= last; i++)
        {
            final int to = i;
            Phone.hold(Phone.DOWN, () -> index.getAsInt() == to);
        }
    }

    /** Opens an item of the main menu, moving down to it from the top. */
    static void pick(int item)
    {
        downTo(() -> game().mainMenuIndex, item);
        // FIRE is held only until the screen leaves the main menu, whichever screen that opens.
        Phone.hold(Phone.FIRE, () -> ShootCanvas.screen != MAINMENU);
    }

    /** Waits out the stage's intro text. */
    static void play()
    {
        // Phase 0 is the intro text that follows a pick; phase 1 is play.
        Phone.waitFor(() -> ShootCanvas.screen == GAME && game().phase == 1);
    }

    /** From play through the pause menu. */
    static void toMainMenu()
    {
        Phone.hold(Phone.MENU, () -> ShootCanvas.screen == PAUSE);
        // The second pause entry leaves the game; test06 shows that FIRE on the first entry
        // resumes it.
        Phone.hold(Phone.DOWN, () -> game().pauseIndex == 1);
        Phone.hold(Phone.FIRE, () -> ShootCanvas.screen == MAINMENU);
    }

    /** Aims to the bounds of angle and power, then holds both keys a few frames past them. */
    static void aimToBounds(int angleKey, int angle, int powerKey, int power)
    {
        Phone.hold(angleKey, () -> game().angle == angle);
        Phone.hold(powerKey, () -> game().power == power);
        // Both keys are pressed directly and held for 400 ms, so the game's frames keep pushing
        // past the bounds; the asserts then show that angle and power stay clamped, for example at
        // angle 5 and power 70 in test03.
        game().keyPressed(angleKey);
        game().keyPressed(powerKey);
        Phone.sleep(400);
        game().keyReleased(angleKey);
        game().keyReleased(powerKey);
        assertEquals(angle, game().angle);
        assertEquals(power, game().power);
    }

    @Test
    public void test01StartShowsLogoThenMenuAndStoresDefaults()
    {
        // Phone.start records the screen at the moment gameScreen first appears.
        assertEquals(LOGO, Phone.firstScreen);
        Phone.waitFor(() -> ShootCanvas.screen == MAINMENU);
        int[] stored = new int[3];
        // Record 1 holds three ints: stage, music and difficulty, in the order test11 reads them
        // back.
        RecordStoreUtil.readInts(1, stored);
        assertArrayEquals(new int[] {1, 0, 0}, stored);
    }

    @Test
    public void test02MainMenuClampsAndOpensItems()
    {
        // UP at index 0 leaves the index at 0, the top clamp; the DOWN tap at 5 below checks the
        // bottom clamp.
        Phone.tap(Phone.UP);
        assertEquals(0, game().mainMenuIndex);
        downTo(() -> game().mainMenuIndex, 5);
        Phone.tap(Phone.DOWN);
        assertEquals(5, game().mainMenuIndex);
        // Item 4 opens About, as test10 also uses.
        Phone.hold(Phone.UP, () -> game().mainMenuIndex == 4);
        Phone.hold(Phone.FIRE, () -> ShootCanvas.screen == ABOUT);
        Phone.hold(Phone.BACK, () -> ShootCanvas.screen == MAINMENU);
    }

    @Test
    public void test03NewGameThrowHitsTheBirdAndOpensStage2()
    {
        pick(0);
        assertEquals(0, game().phase);
        play();
        aimToBounds(Phone.RIGHT, 5, Phone.UP, 70);
        Phone.hold(Phone.FIRE, () -> game().stone.active);
        // The hit hides the bird; clearing stage 1 then shows the next stage's intro screen, and
        // FIRE leaves it.
        Phone.waitFor(() -> !bird(0).visible);
        Phone.waitFor(() -> ShootCanvas.screen == INTRO);
        Phone.hold(Phone.FIRE, () -> ShootCanvas.screen == GAME);
        assertTrue(bird(0).running); // stage 2's bird flies
        play();
        toMainMenu();
    }

    @Test
    public void test04WindDriftsTheStoneObstaclesStopItStage9Wins()
    {
        // settings[0] is the stage that Continue, item 1, starts.
        game().settings[0] = 3; // the stage that Continue starts: a windy one
        pick(1);
        play();
        Phone.hold(Phone.FIRE, () -> game().stone.active);
        // Read right after the throw; a later, smaller velocityX shows the wind slowing the stone.
        int velocityX = game().stone.velocityX;
        Phone.waitFor(() -> game().stone.velocityX < velocityX);
        toMainMenu();

        game().settings[0] = 5; // a still obstacle at (50,80), 60x20
        pick(1);
        play();
        // Waits for at least 81 rather than an exact value, so one press may move the angle by
        // more than one step.
        Phone.hold(Phone.LEFT, () -> game().angle >= 81);
        Phone.hold(Phone.UP, () -> game().power == 70);
        Phone.hold(Phone.FIRE, () -> game().stone.active);
        Phone.waitFor(() -> !game().stone.active);
        assertTrue("stopped at the obstacle, not at the bottom: y " + game().stone.posY,
                game().stone.posY < 110);
        toMainMenu();

        game().settings[0] = 9;
        pick(1);
        play();
        for (int i = 0; i < game().birds.size(); i++)
        {
            // Hiding every bird directly clears stage 9 without aiming; FIRE on its intro then
            // leads to WIN, so stage 9 is the last.
            bird(i).visible = false; // as each hit leaves it
        }
        Phone.waitFor(() -> ShootCanvas.screen == INTRO);
        Phone.hold(Phone.FIRE, () -> ShootCanvas.screen == WIN);
        Phone.hold(Phone.FIRE, () -> ShootCanvas.screen == MAINMENU);
    }

    @Test
    public void test05TimeUpShowsGameOverAndRestartsTheStage()
    {
        pick(0);
        play();
        aimToBounds(Phone.LEFT, 89, Phone.DOWN, 10);
        // Setting elapsed time equal to the duration runs the clock out at once; loseTimer counts
        // before the game-over screen.
        game().timer.elapsedMillis = game().timer.durationMillis;
        Phone.waitFor(() -> game().loseTimer > 0);
        Phone.waitFor(() -> ShootCanvas.screen == GAMEOVER);
        Phone.hold(Phone.FIRE, () -> ShootCanvas.screen == GAME);
        // With stage 1 at difficulty 0: 10 + 1 * (5 - 0) = 15.
        assertEquals(15, game().timer.getRemainingSeconds()); // stage 1 anew
        // Stage 1's bird stays still, unlike stage 2's.
        assertFalse(bird(0).running);
        play();
        toMainMenu();
    }

    @Test
    public void test06PauseContinuesOrLeavesTheGame()
    {
        pick(0);
        play();
        CountdownTimer timer = game().timer;
        Phone.hold(Phone.MENU, () -> ShootCanvas.screen == PAUSE);
        Phone.hold(Phone.FIRE, () -> ShootCanvas.screen == GAME);
        assertEquals(1, game().phase);
        // Resuming from pause keeps the same timer object instead of starting a new one.
        assertSame(timer, game().timer);
        toMainMenu();
    }

    @Test
    public void test07ContinueStartsTheStoredStageAndDifficulty()
    {
        game().settings[0] = 8;
        game().settings[2] = 2;
        pick(1);
        // Continue takes the difficulty from settings[2].
        assertEquals(2, game().difficulty);
        assertEquals(18, game().timer.getRemainingSeconds()); // 10 + stage 8 * (5 - 2 * difficulty 2)
        play();
        // Row 7 holds stage 8's obstacles; element 0 is the x of the first one. The three waits
        // see it reach 100, come back to 50 and turn once more.
        int[] obstacle = ShootCanvas.obstacles[7][0]; // moves between x 50 and 100
        Phone.waitFor(() -> obstacle[0] >= 100);
        Phone.waitFor(() -> obstacle[0] <= 50);
        Phone.waitFor(() -> obstacle[0] > 50);
        toMainMenu();
    }

    @Test
    public void test08OptionsSwitchMusicAndClampDifficulty()
    {
        pick(2);
        assertEquals(OPTIONS, ShootCanvas.screen);
        // FIRE on the first option toggles music, and the player's state follows it.
        Phone.hold(Phone.FIRE, () -> game().musicOn);
        Phone.waitFor(() -> game().music.player.getState() == Player.STARTED);
        Phone.hold(Phone.FIRE, () -> !game().musicOn);
        Phone.waitFor(() -> game().music.player.getState() != Player.STARTED);
        Phone.hold(Phone.DOWN, () -> game().optionIndex == 1);
        Phone.hold(Phone.LEFT, () -> game().difficulty == 1);
        Phone.hold(Phone.LEFT, () -> game().difficulty == 0);
        // LEFT at difficulty 0 leaves it at 0; RIGHT at 2 below also stays put.
        Phone.tap(Phone.LEFT);
        assertEquals(0, game().difficulty);
        Phone.hold(Phone.RIGHT, () -> game().difficulty == 1);
        Phone.hold(Phone.RIGHT, () -> game().difficulty == 2);
        Phone.tap(Phone.RIGHT);
        assertEquals(2, game().difficulty);
        Phone.hold(Phone.BACK, () -> ShootCanvas.screen == MAINMENU);
    }

    /** Opens a paged screen, pages it to both ends and goes back. */
    static void page(int item, int screen, IntSupplier page, int lastPage)
    {
        pick(item);
        assertEquals(screen, ShootCanvas.screen);
        // UP on page 0 stays at 0, and DOWN on the last page stays there.
        Phone.tap(Phone.UP);
        assertEquals(0, page.getAsInt());
        downTo(page, lastPage);
        Phone.tap(Phone.DOWN);
        assertEquals(lastPage, page.getAsInt());
        Phone.hold(Phone.BACK, () -> ShootCanvas.screen == MAINMENU);
    }

    @Test
    public void test09HelpPages()
    {
        // Help has pages 0 to 6, and About has pages 0 to 3.
        page(3, HELP, () -> game().helpPage, 6);
    }

    @Test
    public void test10AboutPages()
    {
        page(4, ABOUT, () -> game().aboutPage, 3);
    }

    @Test
    public void test11QuitStoresTheSettingsAndEndsTheMidlet() throws Exception
    {
        pick(5);
        // Quit ends the MIDlet, so the bridge's current MIDlet stops being this instance.
        Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != MadeStoneMidlet.instance);
        // Opened with create set to false, so the store must already exist after Quit.
        RecordStore store = RecordStore.openRecordStore("MadeStone", false);
        DataInputStream record = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
        assertEquals(8, record.readInt()); // the stage test07 played
        assertEquals(0, record.readInt()); // music off
        assertEquals(2, record.readInt()); // the difficulty test08 left
    }
}
