#!/usr/bin/env python3
"""Writes the scenes behind scene 1's back door (its door tiles and the changeScene row that leads
here are in tools/scene.py): scene 2, the back hill (w/2, m/2 and its sheets, s/d2, s/e2, d/s2,
the signpost n/920), and scene 0, the world map (w/0, m/0 and its sheets, s/d0, s/e0, d/s0, the
place markers n/900 and n/910). Placeholder art: plain shapes; doors are red panels with a yellow
knob, places and signs labelled boxes.

Scene 2: the door tiles in its top wall lead back to scene 1; a trigger sprite below the entrance
has the hero say a line and leads out onto the world map. Scene 0 (world-map mode: a tap walks the
hero, a drag pans the map): arriving at a place's trigger enters that scene.
Run from the project root after tools/scene.py: python3 tools/door.py
"""
import os
import sys

sys.dont_write_bytecode = True
sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
from scene import *  # noqa: E402,F401,F403  (SCENE2_ENTRY: where scene 1's door leads)

DOOR_SHAPES = [(0, 0, 24, 24, '#9b2d20'), (3, 2, 18, 22, '#c0452f'), (15, 11, 3, 3, '#ffd21f')]
BACK_DOOR_1 = (72, 660)          # scene 1: in front of its back door, facing up
WORLD_ENTRY = (700, 530)         # scene 0: below the back hill's place


def hero_entry():
    """The hero in a scene's sprite list: pathName 0, placed by the changeScene that leads in."""
    props = [0, 0x20, 0, 0, 0, 0, 0, 0, 0, 0] + w16(0) + [0, 0, 0]
    return s2(0) + s2(0) + s2(0) + s1(len(props)) + bytes(props)


def trigger(path, x, y, top, bottom, left, right, tid):
    """A trigger sprite: its area (top, bottom, left, right around x, y) and id tid (openTrigger
    {19, tid}); pathName path is one no real sprite uses."""
    props = [0, 0x02] + w16(top) + w16(bottom) + w16(left) + w16(right) + w16(tid) + [0, 0xFF, 0]
    return s2(path) + s2(x) + s2(y) + s1(len(props)) + bytes(props)


def building(path, x, y):
    """A building sprite (n/<path>.hy) standing at x, y."""
    props = [0, 0x04, 0, 0, 0, 0, 0, 0, 0, 0] + w16(0) + [0, 0xFF, 0]        # no shadow
    return s2(path) + s2(x) + s2(y) + s1(len(props)) + bytes(props)


def sign(path, w, h, colour, word, foot):
    """n/<path>.hy and its image n/<path/10>: one w x h labelled box standing on its point; the
    A box is the whole box, the C box (what walks into it) its bottom foot rows."""
    image('n/%d' % (path // 10), w, h, [(0, 0, w, h, colour, word)])
    box = [-h, 0, -(w // 2), w // 2]
    b = s2(1) + s2(h) + s2(w) + s2(0) + s2(0)                       # M: the whole image
    b += s2(1) + s2(1) + s2(0) + s2(0) + s2(-(w // 2)) + s2(-h)     # F: one frame
    b += acts([[0]])                                                # A: one still action
    c = box + [-foot, 0, -(w // 2), w // 2] + box
    b += s2(1) + s2(len(c)) + b''.join(s2(v) for v in c)            # C
    write('n/%d.hy' % path, b)


def tile_map(name, cols, rows, tile, phys):
    """m/<name>.hy: tile(c, r) for layer 0, no cover, phys(c, r); no buildings."""
    vis = b''.join(s1(tile(c, r)) + s1(63) for r in range(rows) for c in range(cols))
    ph = b''.join(s1(phys(c, r)) for r in range(rows) for c in range(cols))
    write('m/%s.hy' % name, s4(cols) + s4(rows) + vis + ph + s4(0))


def world_file(scene, names, mapid, sprites):
    write('w/%d.hy' % scene, utf(names[0]) + utf(names[1]) + s1(0) + s1(mapid) + s1(mapid)
          + s1(mapid) + s2(len(sprites)) + b''.join(sprites))


def script(scene, lines, events):
    write('s/d%d.hy' % scene, tr(lines, 'utf'))
    write('s/e%d.hy' % scene, tr([signed(r) for r in events], 's1'))
    write('d/s%d.hy' % scene, s2(1) + s2(5) + tr([], 's2'))      # no enemies, no prizes


# ---- scene 2: the back hill ------------------------------------------------------------------

COLS2, ROWS2 = 30, 20
TOP_DOOR = [(c, 0) for c in range(8, 12)]      # code 9: back to scene 1
GATE = (240, 192)                                # the trigger's point; its area x 192..288, y 144..192


def scene2():
    def wall(c, r):
        return c in (0, COLS2 - 1) or r in (0, ROWS2 - 1) or (18 <= c <= 20 and 10 <= r <= 12)

    tile_map('2', COLS2, ROWS2,
             lambda c, r: 3 if (c, r) in TOP_DOOR else 1 if wall(c, r) else (c + r) % 2 * 2,
             lambda c, r: 9 if (c, r) in TOP_DOOR else 0 if wall(c, r) else -1)
    image('m/2m', 96, 24, [(0, 0, 24, 24, '#8fb862'), (24, 0, 24, 24, '#4d5a3a'),
                           (24, 0, 24, 3, '#66734f'), (48, 0, 24, 24, '#84ad58')]
          + [(72 + x, y, w, h, c) for x, y, w, h, c in DOOR_SHAPES])
    image('m/2c', 24, 24, [(0, 0, 24, 24, 'none')])
    sign(920, 48, 32, '#7a5a36', '大陆', 10)
    world_file(2, ('萧家后山', '出了山口便是大陆'), 2, [
        hero_entry(),
        trigger(9001, GATE[0], GATE[1], -48, 0, -48, 48, 1),
        building(920, 324, 188),
    ])
    script(2, ['出了这道山口，就是斗气大陆了！'], [
        [10, 0],                                                        # scriptInit, any state
        [12],                                                           # player control
        [16, 9, 1, 0] + w16(BACK_DOOR_1[0]) + w16(BACK_DOOR_1[1]) + [UP],   # top door: scene 1
        [19, 1, 0],                                                     # the gate trigger
        [20, 6, 0, 0, 0] + w16(0),                                      # he says line 0
        [16, 0, 0, 0] + w16(WORLD_ENTRY[0]) + w16(WORLD_ENTRY[1]) + [DOWN],  # onto the world map
    ])


# ---- scene 0: the world map ------------------------------------------------------------------

COLS0, ROWS0 = 48, 32
HOME = (330, 470)                                # 萧家: leads to scene 1's start point
HILL = (700, 470)                                # 后山: leads to scene 2's entrance


def scene0():
    road = [(c, HOME[1] // 24) for c in range(HOME[0] // 24, HILL[0] // 24 + 1)]
    tile_map('0', COLS0, ROWS0, lambda c, r: 2 if (c, r) in road else (c + r) % 2,
             lambda c, r: -1)
    image('m/0m', 72, 24, [(0, 0, 24, 24, '#6fa85a'), (24, 0, 24, 24, '#66a052'),
                           (48, 0, 24, 24, '#cdb27c')])
    image('m/0c', 24, 24, [(0, 0, 24, 24, 'none')])
    sign(900, 64, 48, '#8c3b2a', '萧家', 0)
    sign(910, 64, 48, '#3d6b3a', '后山', 0)
    world_file(0, ('大陆', '斗气大陆'), 0, [
        hero_entry(),
        building(900, HOME[0], HOME[1]),
        building(910, HILL[0], HILL[1]),
        trigger(9002, HOME[0], HOME[1], -48, 0, -32, 32, 1),
        trigger(9003, HILL[0], HILL[1], -48, 0, -32, 32, 2),
    ])
    script(0, [], [
        [10, 0],                                                        # scriptInit, any state
        [12],                                                           # player control
        [19, 1, 0],                                                     # 萧家
        [16, 0, 1, 0] + w16(START[0]) + w16(START[1]) + [DOWN],
        [19, 2, 0],                                                     # 后山
        [16, 0, 2, 0] + w16(SCENE2_ENTRY[0]) + w16(SCENE2_ENTRY[1]) + [DOWN],
    ])


if __name__ == '__main__':
    scene2()
    scene0()
