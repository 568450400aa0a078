/*
 * Checks that result2Command turns the Chinese dictionary's FORWARD word into the FORWARD command.
 */
package edu.cmu.pocketsphinx.commands;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PocketSphinxResultToCommandTest {

    @Test
    public void aLongWordHoldingItsSynonymGivesItsCommand() {
        assertEquals(ASRCommands.FORWARD, new PocketSphinxResultToCommand().result2Command(ASRChineseDictionary.FORWARD));
    }
}
