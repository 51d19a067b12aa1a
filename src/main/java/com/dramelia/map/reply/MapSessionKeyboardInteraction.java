/*
 * Session reply pairing an instruction with an array of keyboard prompts. getKeyboardPrompts
 * returns the stored array itself, so responses that KeyboardPromptClickListener sets on its
 * elements are in the array it later sends. toString lists the instruction and each prompt's text
 * and echo flag.
 */
package com.dramelia.map.reply;

@SuppressWarnings("unused")
public class MapSessionKeyboardInteraction implements MapSessionReply {
    private String instruction;
    public String getInstruction() {
        return instruction;
    }

    private MapKeyboardPrompt[] prompts;
    public MapKeyboardPrompt[] getKeyboardPrompts() {
        return prompts;
    }

    public MapSessionKeyboardInteraction(String instruction, MapKeyboardPrompt[] prompts) {
        this.instruction = instruction;
        this.prompts = prompts;
    }
    
    @Override public String toString() {
        StringBuilder sb = new StringBuilder();
        
        sb.append(getClass().getSimpleName());
        sb.append("(\n");
        // An empty instruction line is left out; a null instruction would throw
        // NullPointerException here.
        if (!instruction.isEmpty()) {
            sb.append("\"");
            sb.append(instruction);
            sb.append("\"");
            sb.append("\n");
        }

        // Each prompt prints as its quoted text followed by its echo value.
        for (MapKeyboardPrompt prompt: prompts) {
            sb.append("* \"");
            sb.append(prompt.prompt);
            sb.append("\" , ");
            sb.append("echo : ");
            sb.append(prompt.echo);
            sb.append("\n");
        }

        sb.append(")");
        return sb.toString();
    }
}
