/*
 * Rewrites the bytecode of skill-cost listeners so that price reads and resource writes pass
 * through static methods on the SkillCostHooks class. Each public patch method looks for exactly
 * one static listener by its string constants and call shapes, and returns false if the listener
 * was already patched or if any shape check fails. All checks run before the first insertion, so a
 * false result leaves the ClassNode unchanged. Once every check passes, hook calls are added after
 * price reads and around resource writes, and maxStack and maxLocals are raised to fit the added
 * code.
 */
package com.garvelia.tensura_skill_books.compat;

import java.util.ArrayList;
import java.util.List;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

public final class SkillCostTransformer {
    /**
     * Internal name of the hook class. Every injected INVOKESTATIC targets it, and hasBridge looks
     * for it to detect a method that was already patched.
     */
    private static final String HOOKS = "com/garvelia/tensura_skill_books/compat/SkillCostHooks";
    private SkillCostTransformer() {
    }

    /**
     * Needs exactly one matching listener with a single price read, exactly one void (D)V virtual
     * call on a net/minecraft owner, and exactly two setMagicule writes. Returns true only when
     * all of these match and the hooks have been inserted.
     */
    public static boolean patchNative(ClassNode node) {
        List<MethodNode> matches = node.methods.stream()
                .filter(method -> listener(method) && constant(method, "NoMagiculeCost")
                        && prices(method).size() == 1)
                .toList();
        if (matches.size() != 1) {
            return false;
        }
        MethodNode processor = matches.getFirst();
        // Any existing call into HOOKS means an earlier pass patched this method, and patching it
        // again would apply the scaling twice.
        if (hasBridge(processor)) {
            return false;
        }
        List<MethodInsnNode> maximum = new ArrayList<>();
        List<MethodInsnNode> magicule = new ArrayList<>();
        for (AbstractInsnNode instruction : processor.instructions) {
            // Only calls that take one double and return void can be setter writes, so every other
            // call is skipped here.
            if (instruction instanceof MethodInsnNode call && call.desc.equals("(D)V")) {
                if (call.getOpcode() == Opcodes.INVOKEVIRTUAL
                        && call.owner.startsWith("net/minecraft/")) {
                    maximum.add(call);
                }
                if (call.getOpcode() == Opcodes.INVOKEINTERFACE
                        && call.name.equals("setMagicule")
                        && call.owner.endsWith("/storage/ep/IExistence")) {
                    magicule.add(call);
                }
            }
        }
        if (maximum.size() != 1 || magicule.size() != 2) {
            return false;
        }
        MethodInsnNode maxWrite = maximum.getFirst();
        if (!maxWrite.owner.equals("net/minecraft/world/entity/ai/attributes/AttributeInstance")
                && !maxWrite.owner.equals("net/minecraft/class_1324")) {
            return false;
        }
        // The attribute write is accepted only if some other call in the method returns that owner
        // type, for example a getter that yields an AttributeInstance.
        boolean sameReceiver = false;
        for (AbstractInsnNode instruction : processor.instructions) {
            if (instruction instanceof MethodInsnNode call && !call.desc.equals("(D)V")) {
                Type ret = Type.getReturnType(call.desc);
                sameReceiver |= ret.getDescriptor().equals("L" + maxWrite.owner + ";");
            }
        }
        if (!sameReceiver) {
            return false;
        }
        scalePrice(processor, prices(processor).getFirst(), "epCost");
        observeWrite(processor, maxWrite, "L" + maxWrite.owner + ";", "Maximum");
        for (MethodInsnNode write : magicule) {
            // The IExistence owner is matched only by its suffix, so its full name is unknown here
            // and the hook receiver is typed as Object.
            observeWrite(processor, write, "Ljava/lang/Object;", "Magicule");
        }
        return true;
    }

    /**
     * The processor must hold both constants, read the price three times, and make one
     * reduceSoulEnergy write. Exactly one other listener must hold "costSE" but not
     * "NoSoulEnergyCost", with one price read and one increaseSoulEnergy write.
     */
    public static boolean patchMysticism(ClassNode node) {
        List<MethodNode> matches = node.methods.stream()
                .filter(method -> listener(method) && constant(method, "NoSoulEnergyCost")
                        && constant(method, "costSE"))
                .toList();
        if (matches.size() != 1) {
            return false;
        }
        MethodNode processor = matches.getFirst();
        if (hasBridge(processor)) {
            return false;
        }
        List<MethodInsnNode> calls = prices(processor);
        // nextOpcode skips labels and line-number nodes, so DADD must be the next real instruction
        // after the second and third reads.
        if (calls.size() != 3 || nextOpcode(calls.get(1)) != Opcodes.DADD
                || nextOpcode(calls.get(2)) != Opcodes.DADD) {
            return false;
        }
        List<MethodInsnNode> writes = soulWrites(processor, "reduceSoulEnergy");
        List<MethodNode> rollback = node.methods.stream()
                .filter(method -> listener(method) && constant(method, "costSE")
                        && !constant(method, "NoSoulEnergyCost") && prices(method).size() == 1
                        && soulWrites(method, "increaseSoulEnergy").size() == 1)
                .toList();
        if (writes.size() != 1 || rollback.size() != 1) {
            return false;
        }
        MethodNode fullRefund = rollback.getFirst();
        if (hasBridge(fullRefund)) {
            return false;
        }
        List<AbstractInsnNode> totals = new ArrayList<>();
        for (AbstractInsnNode instruction : fullRefund.instructions) {
            if (instruction.getOpcode() == Opcodes.DMUL) {
                totals.add(instruction);
            }
        }
        // The refund listener must have exactly one DMUL, and it must lie between its price read
        // and its refund write; that product is the total that gets scaled.
        if (totals.size() != 1 || !followsPriceBeforeRefund(fullRefund, totals.getFirst())) {
            return false;
        }

        scalePrice(processor, calls.getFirst(), "soulEnergyCost");
        // The second and third price reads each get a refund adjustment, tagged with channel 0 or 1.
        for (int calculation = 0; calculation < 2; calculation++) {
            InsnList observe = new InsnList();
            observe.add(new VarInsnNode(Opcodes.ALOAD, 0));
            observe.add(new VarInsnNode(Opcodes.ALOAD, 1));
            // Stack after this point: the price double, the two listener arguments, then the
            // channel int. refundCost consumes all of them and leaves a double for the DADD that
            // follows.
            observe.add(new InsnNode(calculation == 0 ? Opcodes.ICONST_0 : Opcodes.ICONST_1));
            observe.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOKS,
                    "refundCost", "(DLjava/lang/Object;Ljava/lang/Object;I)D", false));
            processor.instructions.insert(calls.get(calculation + 1), observe);
        }
        // The two insertions sit at different points, so one raise covers both; each adds three
        // slots at most.
        processor.maxStack += 4;
        observeWrite(processor, writes.getFirst(), "Ljava/lang/Object;", "SoulEnergy");
        scalePrice(fullRefund, totals.getFirst(), "refundSoulEnergy");
        return true;
    }

    /**
     * Inserted right after the instruction that leaves the double price on the stack. Slots 0 and
     * 1 hold the first two parameters because listener accepts only static methods, and the hook
     * returns the replacement double.
     */
    private static void scalePrice(MethodNode processor,
                                   AbstractInsnNode costInstruction, String kind) {
        InsnList scale = new InsnList();
        scale.add(new VarInsnNode(Opcodes.ALOAD, 0));
        scale.add(new VarInsnNode(Opcodes.ALOAD, 1));
        scale.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOKS, kind,
                "(DLjava/lang/Object;Ljava/lang/Object;)D", false));
        processor.instructions.insert(costInstruction, scale);
        processor.maxStack += 2;
    }

    private static List<MethodInsnNode> soulWrites(MethodNode method, String name) {
        List<MethodInsnNode> matches = new ArrayList<>();
        for (AbstractInsnNode instruction : method.instructions) {
            if (instruction instanceof MethodInsnNode call
                    && call.getOpcode() == Opcodes.INVOKEINTERFACE
                    && call.owner.endsWith("/storage/soulEnergy/ISoulEnergy")
                    && call.name.equals(name) && call.desc.equals("(D)V")) {
                matches.add(call);
            }
        }
        return matches;
    }

    /**
     * Both lists are non-empty here, because the rollback filter required one price read and one
     * increaseSoulEnergy write. The three nodes must appear in the order price, total, refund.
     */
    private static boolean followsPriceBeforeRefund(MethodNode method,
                                                    AbstractInsnNode total) {
        MethodInsnNode price = prices(method).getFirst();
        MethodInsnNode refund = soulWrites(method, "increaseSoulEnergy").getFirst();
        return method.instructions.indexOf(price) < method.instructions.indexOf(total)
                && method.instructions.indexOf(total) < method.instructions.indexOf(refund);
    }

    private static boolean hasBridge(MethodNode method) {
        for (AbstractInsnNode instruction : method.instructions) {
            if (instruction instanceof MethodInsnNode call
                    && call.owner.equals(HOOKS)) {
                return true;
            }
        }
        return false;
    }

    /**
     * At the write, the stack holds the receiver and then the double amount. Five fresh local
     * slots start at maxLocals: target takes 1 slot, amount 2 and previous 2. For example, with
     * maxLocals 7, target is 7, amount is 8–9, previous is 10–11, and maxLocals becomes 12. Each
     * call takes new slots, so the two magicule writes never share locals.
     */
    private static void observeWrite(MethodNode method, MethodInsnNode write,
                                     String receiver, String kind) {
        int target = method.maxLocals;
        int amount = target + 1;
        int previous = target + 3;
        method.maxLocals += 5;

        InsnList before = new InsnList();
        // The amount is stored first because it sits on top of the receiver.
        before.add(new VarInsnNode(Opcodes.DSTORE, amount));
        before.add(new VarInsnNode(Opcodes.ASTORE, target));
        before.add(new VarInsnNode(Opcodes.ALOAD, target));
        before.add(new VarInsnNode(Opcodes.ALOAD, 0));
        before.add(new VarInsnNode(Opcodes.ALOAD, 1));
        before.add(new MethodInsnNode(Opcodes.INVOKESTATIC,
                HOOKS, "before" + kind + "Debit",
                "(" + receiver + "Ljava/lang/Object;Ljava/lang/Object;)D", false));
        // The before hook's double result is kept until after the write, then passed to the after
        // hook.
        before.add(new VarInsnNode(Opcodes.DSTORE, previous));
        // Reloading the receiver and the amount restores the stack, so the original setter runs
        // unchanged.
        before.add(new VarInsnNode(Opcodes.ALOAD, target));
        before.add(new VarInsnNode(Opcodes.DLOAD, amount));
        method.instructions.insertBefore(write, before);

        InsnList after = new InsnList();
        after.add(new VarInsnNode(Opcodes.ALOAD, target));
        after.add(new VarInsnNode(Opcodes.DLOAD, previous));
        after.add(new VarInsnNode(Opcodes.ALOAD, 0));
        after.add(new VarInsnNode(Opcodes.ALOAD, 1));
        after.add(new MethodInsnNode(Opcodes.INVOKESTATIC,
                HOOKS, "after" + kind + "Debit",
                "(" + receiver + "DLjava/lang/Object;Ljava/lang/Object;)V", false));
        method.instructions.insert(write, after);
        method.maxStack += 6;
    }

    /**
     * Accepts only static methods with three object parameters, where the first ends in
     * ManasSkillInstance, the second is under net/minecraft, and the return type is EventResult.
     */
    private static boolean listener(MethodNode method) {
        if ((method.access & Opcodes.ACC_STATIC) == 0) {
            return false;
        }
        Type[] args = Type.getArgumentTypes(method.desc);
        return args.length == 3 && args[0].getSort() == Type.OBJECT
                && args[1].getSort() == Type.OBJECT
                && args[2].getSort() == Type.OBJECT
                && args[0].getInternalName().endsWith("/manascore/skill/api/ManasSkillInstance")
                && args[1].getInternalName().startsWith("net/minecraft/")
                && Type.getReturnType(method.desc).getDescriptor()
                .equals("Ldev/architectury/event/EventResult;");
    }

    private static boolean constant(MethodNode method, String wanted) {
        for (AbstractInsnNode instruction : method.instructions) {
            // Comparing with wanted.equals means numeric or type constants never match.
            if (instruction instanceof LdcInsnNode ldc && wanted.equals(ldc.cst)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Collects every getAcquiringMagiculeCost call that returns a double, whatever its owner, in
     * instruction order.
     */
    private static List<MethodInsnNode> prices(MethodNode method) {
        List<MethodInsnNode> matches = new ArrayList<>();
        for (AbstractInsnNode instruction : method.instructions) {
            if (instruction instanceof MethodInsnNode call && call.name.equals("getAcquiringMagiculeCost")
                    && Type.getReturnType(call.desc).getSort() == Type.DOUBLE) {
                matches.add(call);
            }
        }
        return matches;
    }

    private static int nextOpcode(AbstractInsnNode instruction) {
        AbstractInsnNode next = instruction.getNext();
        // Labels, line numbers and frames report opcode -1, so they are skipped. The method
        // returns -1 when no real instruction follows.
        while (next != null && next.getOpcode() < 0) {
            next = next.getNext();
        }
        return next == null ? -1 : next.getOpcode();
    }
}
