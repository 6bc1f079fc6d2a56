"""Writes what a fight reads: the enemies of scene 1 (d/enemy, their sprites n/7000 and n/7010 with
the images n/700 and n/701, their AIs ai/200 and ai/201), the hero's fight AIs (ai/100, ai/101 for
the fire form, ai/110 for the dodge and the skills) and the actions they all run (ai/ac), the
buffs the skills give (d/bf) and scene 1's enemy levels and drops (d/s1). tools/scene.py puts the
sprites of SPRITES and the script block of script_rows() into w/1 and s/e1 and calls write_all().
Placeholder art: the hero is blue, a 魔狼 a small purple beast, the boss 魔狼王 a big dark red one
with a gold crown. It reuses the byte and image helpers of tools/assets.py and tools/scene.py.
Written by python3 tools/scene.py (run from the project root).
"""
import os
import sys

sys.dont_write_bytecode = True
sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
from scene import acts, rows, w16, s2, tr, write, image, modules, frame_rows  # noqa: E402

UP, DOWN, LEFT, RIGHT = range(4)     # the facing order of action type 3 (+0 up ... +3 right)


# ---- actions (ai/ac.hy) -------------------------------------------------------------------
# An action starts at {20, w16 id} and ends at {31}. {22, a} plays action id a once, {26} waits
# for it, {23, n} waits n frames, {24, mode, speed, w16 n} walks n frames (mode 6 only turns to
# face the hero, 0 keeps the way: the dodge's direction), {27, 1, w16 n} shakes the screen, {27, 6}
# flashes a band of light along the hero's facing, {32, buff, chance, w16 value, w16 time} puts a
# buff on the sprite itself (0: cannot be hurt), {33, range, row} gives the targets a buff row of
# d/bf.hy. {25, range, ...} hurts: range 0 the targets whose body (C box) meets the attacker's
# reach (A box) in its current frame; damage = atk * atk / (atk + def) * rate / 100, a dodge and a
# critical hit rolled from the stats; the number shows at the target's point + (dx, dy) for n
# frames and drifts up.

HERO_SWING, FIRE_SWING, BITE, SLAM = 0, 1, 2, 3
SKILL_ACTION = {1: 11, 2: 12, 3: 13}        # skills 1-3; other skills 15, the transform 14
TRANSFORM, OTHER_SKILL, DODGE = 14, 15, 20
KNOCKBACK, STUN = 0, 1                      # rows of d/bf.hy


def hurt(rate, dy=-44, frames=20):
    return [25, 0, 0, 0] + w16(rate) + w16(0) + w16(dy) + [2] + w16(270) + w16(frames)


def swing(rate, *then):
    """The hero's swing (hero action id 2, its reach toward the facing) hurting at rate %, the
    rows then run at the blow, then the wait for the swing to end."""
    return [[22, 2], hurt(rate)] + list(then) + [[26]]


def enemy_strike(windup, rate, dy, shake=0):
    """Turn to the hero, play the attack (action id 2), hit on its strike frame, wait."""
    r = [[24, 6, 0] + w16(1), [23, 1], [22, 2], [23, windup], hurt(rate, dy)]
    return r + ([[27, 1] + w16(shake)] if shake else []) + [[26]]


def actions():
    table = {
        HERO_SWING: swing(100),
        FIRE_SWING: swing(160),
        BITE: enemy_strike(6, 100, -40),
        SLAM: enemy_strike(8, 100, -56, shake=6),
        # 崩山掌: a heavy blow that throws the target back
        11: swing(200, [33, 0, KNOCKBACK], [27, 1] + w16(6)),
        # 焰分噬浪: a flash of fire along the facing, then three quick cuts
        12: [[27, 6]] + swing(120) * 3,
        # 飞火流星: a crushing blow that stuns
        13: swing(300, [33, 0, STUN], [27, 1] + w16(10)),
        # the change into the fire form
        TRANSFORM: [[27, 6], [27, 1] + w16(8), [23, 10]],
        OTHER_SKILL: swing(250),
        # the dodge: 8 frames that nothing can hurt, 6 frames dashing 14 px a frame along the way
        # the pad points (or the hero faces)
        DODGE: [[32, 0, 100] + w16(0) + w16(8), [24, 0, 14] + w16(6), [26]],
    }
    ac = []
    for aid, body in table.items():
        ac += [[20] + w16(aid)] + body + [[31]]
    write('ai/ac.hy', rows(ac))


# ---- the hero's AIs ------------------------------------------------------------------------

def jump(label):
    """AI row: go to label (condition -1, always)."""
    return [24, -1, 0, 0, 0, 0, 0, label, 0, 0]


def when(cond, expected, value, label):
    """AI row: go to label when condition cond compares to value as expected (-1 inside a
    distance or below, 0 equal, 1 outside or above)."""
    return [24, cond, expected] + w16(value) + [0, 0, label, 0, 0]


def hero_ai():
    """ai/100.hy (the hero) and ai/101.hy (the fire form): label 0, entered on the attack key,
    swings once and hands control back; label 104, entered on the first death, holds the hero
    still until the revival offer. ai/110.hy: labels 20-27 the dodge (one per direction), 30+id
    skill id of d/hs.hy (heroSkillList[id][0]); skill 4, the fire form's change, also equips the
    fire, whose SP then drains (d/hero.hy row 1) until Sprite_Hero drops it at 0."""
    for ai_id, action in ((100, HERO_SWING), (101, FIRE_SWING)):
        write('ai/%d.hy' % ai_id, rows([[23, 0], [31] + w16(action), [32],
                                        [23, 104], [21, 0], [28] + w16(40), [32]]))
    skills = []
    for label in range(20, 28):
        skills += [[23, label], [31] + w16(DODGE), [32]]
    for sid in range(11):
        body = [[47], [31] + w16(TRANSFORM)] if sid == 4 else \
            [[31] + w16(SKILL_ACTION.get(sid, OTHER_SKILL))]
        skills += [[23, 30 + sid]] + body + [[32]]
    write('ai/110.hy', rows(skills))


# ---- the enemies ---------------------------------------------------------------------------

def enemy_ai(ai_id, sight, reach, speed, strike, rest):
    """An enemy that stays where it stands until the hero comes within sight, then walks to him,
    strikes while he is within reach and rests between strikes; it walks home when he gets away
    (twice its sight) and goes on watching. Label 0 tests for death first: an enemy whose HP
    reaches 0 restarts there; label 9 plays the death, gives the exp and the drops, and removes
    it. Every loop passes a waiting row (a walk, a delay or an action)."""
    hp0 = when(2, 0, 0, 9)
    write('ai/%d.hy' % ai_id, rows([
        [23, 0], hp0, when(10, -1, sight, 1), [21, 0], [28] + w16(5), jump(0),
        [23, 1], hp0, when(10, -1, reach, 2), when(10, 1, 2 * sight, 3),
        [20, 4, speed] + w16(6) + [0, 0], jump(1),
        [23, 2], [31] + w16(strike), [21, 0], [28] + w16(rest), jump(1),
        [23, 3], hp0, when(10, -1, sight, 1), when(1, -1, 12, 0),
        [20, 2, speed] + w16(6) + [0, 0], jump(3),
        [23, 9], [21, 3], [28] + w16(16), [35], [44],
    ]))


def beast(path, size, colour, dark, reach, crown=None):
    """n/<path>.hy and its image n/<path/10>: a beast w x h standing on its point, eyes and a
    snout on the side it faces, paws that step, a white claw sweep on the side it faces when it
    strikes, lying flat when it dies; crown (w, h, colour) on its head. Frames: d*5 + (0 stand,
    1 and 2 steps, 3 wind-up, 4 strike) for facing d, 20-21 dying. Actions: 0-3 stand, 4-7 walk,
    8-11 strike (8 entries: wind-up 3, strike 5), 12 die. Boxes per frame (top, bottom, left,
    right): reach (the A box: toward the facing in the strike frames, else the body), body (the
    C box: walls, sprites and blows), body (H)."""
    w, h = size
    s = w // 3
    BODY, EYE, SNOUT, PAW, CLAW_H, CLAW_V, FLAT, CROWN = range(8)
    parts = [(w, h, colour), (4, 4, '#ffe14a'), (s, s, dark), (w // 4, 5, dark),
             (w + 8, 6, '#f4f4f4'), (6, h + 8, '#f4f4f4'), (w + 12, h // 3, dark),
             crown or (1, 1, 'none')]
    eyes = {UP: [], DOWN: [(-w // 4 - 2, -h + 6), (w // 4 - 2, -h + 6)],
            LEFT: [(-w // 2 + 3, -h + 6)], RIGHT: [(w // 2 - 7, -h + 6)]}
    snout = {UP: (-s // 2, -h - s + 2), DOWN: (-s // 2, -s // 2 - 2),
             LEFT: (-w // 2 - s + 2, -h // 2 - s // 2), RIGHT: (w // 2 - 2, -h // 2 - s // 2)}
    claw = {UP: (CLAW_H, -w // 2 - 4, -h - s - 8), DOWN: (CLAW_H, -w // 2 - 4, 6),
            LEFT: (CLAW_V, -w // 2 - s - 6, -h - 4), RIGHT: (CLAW_V, w // 2 + s, -h - 4)}
    paws = [[(-w // 2, -4), (w // 4, -4)], [(-w // 2, -6), (w // 4, -3)],
            [(-w // 2, -3), (w // 4, -6)]]
    frames = []
    for d in (UP, DOWN, LEFT, RIGHT):
        for pose in range(5):
            fr = [(PAW, 0, x, y) for x, y in paws[pose if pose < 3 else 0]]
            fr += [(BODY, 0, -w // 2, -h)]
            if crown:
                fr += [(CROWN, 0, -crown[0] // 2, -h - crown[1] + 3)]
            fr += [(EYE, 0, x, y) for x, y in eyes[d]] + [(SNOUT, 0) + snout[d]]
            if pose == 4:
                fr += [(claw[d][0], 0) + claw[d][1:]]
            frames.append(fr)
    frames += [[(FLAT, 0, -(w + 12) // 2, -h // 3)], [(FLAT, 0, -(w + 12) // 2, -h // 3 + 2)]]
    A = [[d * 5] for d in range(4)]
    A += [[d * 5 + 1] * 3 + [d * 5] * 2 + [d * 5 + 2] * 3 + [d * 5] * 2 for d in range(4)]
    A += [[d * 5 + 3] * 3 + [d * 5 + 4] * 5 for d in range(4)]
    A += [[20] * 4 + [21] * 12]
    body = (-h, 0, -w // 2, w // 2)
    C = []
    for f in range(len(frames)):
        d, pose = divmod(f, 5)
        C.append(list(reach[d] if f < 20 and pose >= 3 else body) + list(body) * 2)

    b, shapes, x = modules(parts)
    b += frame_rows(frames) + acts(A)
    b += s2(len(C)) + b''.join(s2(len(c)) + b''.join(s2(v) for v in c) for c in C)
    write('n/%d.hy' % path, b)
    image('n/%d' % (path // 10), x, max(ph for _, ph, _ in parts), shapes)


# (name, sprite file, AI, sight, reach, speed, strike action, rest frames, d/enemy row {lv, exp
# times, 身法 (dodge %), 会心 (critical %), HP, 力量 (atk), 英气, 敏捷, 骨气 (def)}, art: size,
# colour, dark colour, crown, reach boxes by facing). Stats 4-8 grow 10% a level.
ENEMIES = [
    ('魔狼', 7000, 200, 150, 44, 3, BITE, 12, [1, 25, 0, 0, 200, 60, 0, 0, 20],
     ((30, 22), '#8a3bb0', '#4a1a66', None,
      {UP: (-64, 0, -24, 24), DOWN: (-16, 40, -24, 24), LEFT: (-34, 14, -52, 6),
       RIGHT: (-34, 14, -6, 52)})),
    ('魔狼王', 7010, 201, 250, 60, 2, SLAM, 16, [3, 60, 0, 5, 600, 150, 0, 0, 40],
     ((48, 40), '#a01c1c', '#4a0808', (30, 12, '#ffcc33'),
      {UP: (-90, 0, -34, 34), DOWN: (-24, 56, -34, 34), LEFT: (-50, 16, -72, 10),
       RIGHT: (-50, 16, -10, 72)})),
]
ENEMY, BOSS = 0x40, 0x80             # sprite type flags of the property bytes
BOSS_TRIGGER = 90                     # the id of the trigger that wakes the boss


def enemy_props(kind, row, prise, shadow):
    """17 property bytes: action 0, type, the default box, the d/enemy row, the AI, the drops
    (a d/s1 priseList row), the shadow frame, flag 0x01 (it blocks and is blocked by the hero,
    and is drawn and fought off screen too)."""
    return [0, kind] + [0] * 8 + w16(row) + w16(ENEMIES[row][2]) + [prise, shadow, 0x01]


# Scene 1's fight sprites: (pathName, x, y, property bytes). Far from the hero's start (204, 360):
# a 魔狼 straight right of it, one in the top-right corner, and the boss behind the inner wall in
# the bottom-right corner; then the trigger that wakes the boss when the hero comes into that
# corner (kept after them: Play's update loop calls frameUpdate on mySprite[i] right after
# update, which removes an enemy that dies, so the list's last sprite must be one that stays).
SPRITES = [
    (7000, 640, 360, enemy_props(ENEMY, 0, 1, 1)),
    (7000, 820, 140, enemy_props(ENEMY, 0, 1, 1)),
    (7010, 840, 620, enemy_props(BOSS, 1, 2, 5)),
    (7090, 780, 600, [0, 0x02] + w16(-90) + w16(96) + w16(-180) + w16(156)
     + w16(BOSS_TRIGGER) + [0, 0, 0, -1, 0]),
]


def script_rows():
    """s/e1.hy rows: when the hero first reaches the boss's corner, the boss wakes (its fight
    state 1: it moves, can be hurt and shows its HP bar), the trigger moves out of the map so it
    fires once a load (the boss sleeps again when the scene loads), and the player goes on."""
    return [[19, BOSS_TRIGGER, 0],
            [3, 4, 8, -1, 1],
            [2, 0, 2, BOSS_TRIGGER] + w16(-2000) + w16(-2000) + w16(0) + [-1, 1],
            [12]]


def enemies():
    for name, path, ai_id, sight, reach, speed, strike, rest, _, art in ENEMIES:
        size, colour, dark, crown, boxes = art
        beast(path, size, colour, dark, boxes, crown)
        enemy_ai(ai_id, sight, reach, speed, strike, rest)
    # d/enemy.hy: names; enemyList; enemyActionInfo (base, type 3 = by facing) for action ids
    # 0 stand, 1 walk, 2 strike, 3 die
    write('d/enemy.hy', tr([e[0] for e in ENEMIES], 'utf') + tr([e[8] for e in ENEMIES], 's2')
          + tr([[0, 3, 4, 3, 8, 3, 12, 0]] * len(ENEMIES), 's1'))


# d/s1.hy's priseList {type, id, base count, chance /1000}: 0 回血丹 or money; 1 a 魔狼's
# 一阶魔核 and money; 2 the boss's 血莲丹, 炎星石 and money (tools/story.py appends the boxes'
# lists after these).
PRISES = [
    [[3, 0, 1, 500], [7, 0, 10, 1000]],
    [[2, 6, 1, 1000], [7, 0, 5, 1000]],
    [[3, 23, 1, 1000], [4, 0, 1, 1000], [7, 0, 50, 1000]],
]


def tables():
    # d/bf.hy: {chance %, frames, count, (buff, value) ...}: 0 thrown back 10 px a frame (buff
    # 12, its AI held), 1 stunned (buff 1)
    write('d/bf.hy', tr([[100, 6, 1, 12, 10], [100, 30, 1, 1, 0]], 's2'))
    # d/s1.hy: scene 1's enemy levels 1-5, then the prize lists
    write('d/s1.hy', s2(1) + s2(5) + tr(PRISES, 's2'))


def write_all():
    actions()
    hero_ai()
    enemies()
    tables()
