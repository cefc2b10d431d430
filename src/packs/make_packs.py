#!/usr/bin/env python3
"""Placeholder resource packs and descriptor for GloftRBPF, made at build time.

    make_packs.py packs OUTDIR       writes resources0 .. resources11 into OUTDIR
    make_packs.py jad JAR OUT.jad    writes the descriptor for the built JAR

The game's own art, sounds, texts and tables are not in the repository. These packs hold the
plainest data that the loaders of GameCanvas read (shared/notes/PACKS.md lists every entry):
blank PNGs, sprites of blank images in Sprite's stream format, empty texts, silent sounds and
made-up tables (no real team or player names) drawn from a seeded random, so every build
writes the same bytes.

A pack is its entries' sizes as 4-byte big-endian numbers, then the entries in order; the
count is not stored (GameCanvas.getPackEntryCount gives it).
"""
import os
import random
import struct
import sys
import zipfile
import zlib

rnd = random.Random(1907)


def u8(*v):
    return struct.pack(">%dB" % len(v), *v)


def s8(*v):
    return struct.pack(">%db" % len(v), *v)


def u16(*v):
    return struct.pack(">%dH" % len(v), *v)


def s16(*v):
    return struct.pack(">%dh" % len(v), *v)


def s32(*v):
    return struct.pack(">%di" % len(v), *v)


# ---------------------------------------------------------------- images, sprites, sounds

def png(w=1, h=1):
    """A fully transparent RGBA image of w x h."""
    def chunk(kind, data):
        return s32(len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    rows = (b"\0" + b"\0" * (4 * w)) * h   # filter 0, then transparent pixels
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 6, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(rows, 9)) + chunk(b"IEND", b""))


def sprite(w, h, anims, frames=None, palettes=None, steps=3):
    """A sprite of one blank w x h image and one module (the whole image).

    Frame f draws the module centred on the sprite's point. Animation a shows frame a (or the
    last frame) for `steps` steps of 2 ticks and does not loop: the code waits on isFinished
    for many of them (the splash, the coin, kicks, poses, the players' actions), and a still
    picture is the same either way. palettes is a list of colour lists (kits), or None.
    """
    frames = frames or anims
    palettes = palettes or []
    out = u8(1) + s32(len(png(w, h))) + png(w, h)
    out += u8(len(palettes), len(palettes[0]) if palettes else 0)
    for colours in palettes:
        out += s32(*colours)
    out += u16(1) + u8(0) + u16(0, 0) + u8(w, h)
    out += u16(frames) + (u8(1) + u8(0) + s8(-(w // 2), -(h // 2)) + u8(0)) * frames
    out += u16(anims)
    for a in range(anims):
        out += u8(0, steps) + (u16(min(a, frames - 1)) + u8(2) + s16(0, 0)) * steps
    return out + s8(0)


def font(glyphs=128, w=7, h=9, palettes=((0xFFFFFF,), (0x000000,), (0xFFFF00,), (0xC00000,), (0x808080,))):
    """A font as Sprite's font rule has it: glyph i (character i + 32) is frame i, one module i.

    Module widths hold 2 pixels of padding (glyphs 5 wide); module 0 (the space) is narrower;
    all glyphs are h high, which makes both the line height (module 0) and the text height
    (module 2). Frame 0 has no offsets, so the baseline is the top of the line. Five palettes
    for the text colours 0..4 the code picks; no animations.
    """
    cols = 16
    iw, ih = cols * w, ((glyphs + cols - 1) // cols) * h
    image = png(iw, ih)
    out = u8(1) + s32(len(image)) + image
    out += u8(len(palettes), 1) + b"".join(s32(*p) for p in palettes)
    out += u16(glyphs)
    for g in range(glyphs):
        out += u8(0) + u16((g % cols) * w, (g // cols) * h) + u8(6 if g == 0 else w, h)
    out += u16(glyphs) + b"".join(u8(1, g, 0, 0, 0) for g in range(glyphs))
    return out + u16(0) + s8(1)


def midi():
    """Standard MIDI file, type 0, one track: a tempo and half a second of nothing."""
    track = b"\x00\xff\x51\x03\x07\xa1\x20" + b"\x60\xff\x2f\x00"   # 120 bpm; end after 96 ticks
    return b"MThd" + s32(6) + u16(0, 1, 96) + b"MTrk" + s32(len(track)) + track


def amr(frames=25):
    """AMR-NB file of NO_DATA frames (frame type 15): half a second of silence."""
    return b"#!AMR\n" + b"\x7c" * frames


# ---------------------------------------------------------------- teams, schedule, rosters

TEAMS = 32
TEXT_BANK = 6656     # menu literals reach 5472 (PACKS.md), in-game ones 3124
NAME_BASE = 5600     # player name offsets: one empty string per player from here
IGP_BANK = 512       # "more games" texts reach 343


def text_bank(size):
    return b"\0" * size   # every text id reads as the empty string


def kit_palettes():
    """64 palettes of 9 colours: team t's home kit is 2t, away kit 2t + 1.

    Colours: 0 skin, 1 skin shade, 2 helmet, 3 helmet shade, 4 jersey, 5 jersey shade,
    6 main team colour, 7 pants, 8 trim (the menu reads 6 and 8 as the team's colours).
    """
    def shade(c):
        return ((c >> 17 & 0x7F) << 16) | ((c >> 9 & 0x7F) << 8) | (c >> 1 & 0x7F)
    r = random.Random(64)
    out = []
    for t in range(TEAMS):
        main, trim = r.randrange(0x1000000), r.randrange(0x1000000)
        for jersey in (main, 0xF0F0F0):
            out.append((0xE0A070, 0xA07050, trim, shade(trim), jersey, shade(jersey), main, 0xD8D8D8, trim))
    return out


KITS = kit_palettes()


def team_ratings():
    """p1[44]: per team overall (2 digits), then offence, defence, special teams, all 0..99."""
    out = b""
    for t in range(TEAMS):
        overall = rnd.randint(64, 94)
        out += u8(overall, *(max(40, min(99, overall + rnd.randint(-12, 12))) for _ in range(3)))
    return out


def schedule():
    """p1[45]: 16 weeks of 16 games (game g in week g // 16), each team once a week.

    Circle method: team 31 stays, the others turn one place a week. Bytes: home, away, day
    label 0, kick-off slot 0..2.
    """
    ring = list(range(TEAMS - 1))
    out = b""
    for week in range(16):
        teams = [TEAMS - 1] + ring
        for i in range(16):
            a, b = teams[i], teams[TEAMS - 1 - i]
            if (week + i) % 2:
                a, b = b, a
            out += u8(a, b, 0, i * 3 // 16)
        ring = ring[-1:] + ring[:-1]
    return out


# Roster position codes (GameCanvas.positionNames), in the order of the 28 records:
# 12 offence, 11 defence, 5 special teams. Guards are OG (22) and tackles OT (21), the codes
# the play kinds 5 and 4 are matched against (kindMatches after loadActionSet's remaps).
QB, RB, FB, WR, T, G, C, TE, FS, SS, CB, LB, B, OLB, E, K, H, P, PR, KR, LS, OT, OG, DE, DT = range(25)
ROSTER = [QB, RB, FB, WR, WR, WR, TE, OT, OT, OG, OG, C,
          DE, DE, DT, DT, LB, OLB, OLB, CB, CB, FS, SS,
          K, P, H, KR, PR]
JERSEYS = {QB: (1, 19), RB: (20, 49), FB: (20, 49), WR: (80, 89), TE: (80, 89), OT: (60, 79), OG: (60, 79),
           C: (50, 69), DE: (90, 99), DT: (90, 99), LB: (50, 59), OLB: (50, 59), CB: (20, 39), FS: (20, 49),
           SS: (20, 49), K: (1, 19), P: (1, 19), H: (1, 19), KR: (10, 39), PR: (10, 39)}
BIG = (OT, OG, C, DE, DT)


def roster(team):
    """p8[team]: 28 records of 19 bytes.

    jersey, u16 name offset, position, age, height (inches), u16 weight (pounds), overall,
    years pro, then nine ratings 0..99 (the first at least 70: the code clamps it, and divides
    by it).
    """
    out, used = b"", set()
    for i, pos in enumerate(ROSTER):
        lo, hi = JERSEYS[pos]
        number = rnd.randint(lo, hi)
        while number in used:
            number = number + 1 if number < hi else lo
        used.add(number)
        big = pos in BIG
        height = rnd.randint(75, 79) if big else rnd.randint(69, 76)
        weight = rnd.randint(280, 330) if big else rnd.randint(180, 250)
        age = rnd.randint(22, 35)
        ratings = [rnd.randint(70, 99)] + [rnd.randint(45, 99) for _ in range(8)]
        out += u8(number) + u16(NAME_BASE + team * 28 + i) + u8(pos, age, height) + u16(weight)
        out += u8(rnd.randint(60, 99), min(age - 21, 14), *ratings)
    return out


# ---------------------------------------------------------------- plays

# Play records (pack 7, 0..66), as loadGroupData reads them: flag, kind of play, unit count,
# then each unit: kind (a position code), path length, path points (x, y as s16, from the
# ball; +y is downfield for the side that has the ball, 23 units a yard), animation kind
# (its job in the play), and for animation kind 7 an s16 wait; plays whose flag is 1 end with
# a presence byte and, if 1, the quarterback's three bytes.
#
# The ids follow the play menu (enterPlayMenu, pickPlay): 0, 1, 66 kick-offs, 2-16 runs,
# 17-31 passes, 32-45 run defences, 46-59 pass defences, 60 punt, 61 field goal, 62 punt
# return, 63 field goal block, 64-65 kick-off returns. A menu column holds 5 plays per
# formation: play = first + row + 5 * formation.
#
# Values that the code reads as:
#   flag        1 scrimmage play (offence or defence), 0 special teams; a special-teams play of
#               kind 1 is the field goal (issueGroupOrder), so scrimmage plays carry flag 1
#   kind        offence 0 run, 1 pass; defence 0 against the run, 1 against the pass;
#               2 kick-off, 3 kick-off return, 4 punt, 5 punt return; 1 field goal and block
#   animation   offence 0 quarterback, 8 run block, 11 pass block, 9 ball carrier, 1 route;
#               defence 6 rush, 7 delayed rush (with a wait), 4 zone, 5 man, 12 spy;
#               loadActionSet accepts only some per position (checked in play()).
#   QB bytes    0 hand-off or 3 pass, path point where it acts, 0
RUN, PASS = 0, 1
OFFENCE_ANIMS = {QB: None, C: None, G: (0, 8, 11), T: (0, 8, 9, 11), RB: (0, 1, 8, 9, 11),
                 FB: (0, 1, 8, 9, 11), WR: (0, 1, 8, 9, 11), TE: (0, 1, 8, 9, 11)}
DEFENCE_ANIMS = {E: None, T: (0, 6, 7), LB: (0, 4, 5, 6, 7, 12), OLB: (0, 4, 5, 6, 7, 12),
                 CB: (4, 5, 6, 7), FS: (4, 5, 6, 7, 12), SS: (4, 5, 6, 7)}


def unit(kind, path, anim, wait=800):
    out = u8(kind, len(path)) + b"".join(s16(x, y) for x, y in path) + u8(anim)
    return out + (s16(wait) if anim == 7 else b"")


def play(flag, kind, units, qb=None):
    """units: (position kind, path, animation kind); scrimmage plays are checked against the
    animation kinds loadActionSet gives an action for (others would leave it none)."""
    assert len(units) == 8
    if flag == 1:
        table = OFFENCE_ANIMS if any(k == QB for k, _, _ in units) else DEFENCE_ANIMS
        for k, _, anim in units:
            assert table[k] is None or anim in table[k], (k, anim)
    out = u8(flag, kind, len(units)) + b"".join(unit(*u) for u in units)
    if flag == 1:
        out += u8(0) if qb is None else u8(1) + s8(*qb)
    return out


def side(x):
    return 1 if x >= 0 else -1


# Offence formations: (position kind, x, y) of the 8 players at the line-up.
LINE = [(C, 0, -25), (G, -60, -25), (T, 60, -25)]
FORMATIONS = [
    LINE + [(QB, 0, -70), (FB, 0, -200), (RB, 0, -325), (WR, 550, -45), (TE, -120, -25)],        # I
    LINE + [(QB, 0, -70), (RB, 0, -250), (WR, -550, -25), (WR, 550, -45), (TE, 120, -25)],       # pro
    LINE + [(QB, 0, -160), (RB, -80, -160), (WR, -550, -25), (WR, 550, -45), (WR, 325, -25)],    # shotgun
]

# Runs by row: where the carrier takes the hand-off and the hole he runs to.
RUNS = [(0, 0), (40, 80), (-120, -300), (60, -80), (160, 320)]   # dive, off tackle, sweep, counter, toss

# Pass concepts by row: the routes of the receivers, taken in this order: the wide receivers,
# the tight end, the backs (a formation with fewer uses the first ones); "block" keeps a
# player in to protect.
CONCEPTS = [
    ["slant", "slant", "slant", "flat", "block"],
    ["go", "go", "post", "flat", "block"],
    ["out", "curl", "drag", "block", "block"],
    ["post", "corner", "curl", "wheel", "block"],
    ["drag", "go", "out", "flat", "flat"],
]
ROUTES = {  # (dx, dy) from the line-up, sx = the side of the field the receiver stands on
    "go": lambda sx: [(0, 700)],
    "slant": lambda sx: [(0, 100), (-sx * 200, 300)],
    "out": lambda sx: [(0, 230), (sx * 200, 230)],
    "curl": lambda sx: [(0, 280), (-sx * 30, 230)],
    "post": lambda sx: [(0, 250), (-sx * 250, 600)],
    "corner": lambda sx: [(0, 250), (sx * 250, 600)],
    "flat": lambda sx: [(sx * 200, 40), (sx * 260, 120)],
    "drag": lambda sx: [(0, 60), (-sx * 400, 80)],
    "wheel": lambda sx: [(sx * 150, 20), (sx * 150, 500)],
}


def run_play(form, row):
    take, hole = RUNS[row]
    carrier = next(i for i, (k, _, _) in enumerate(form) if k == RB)
    units = []
    for i, (k, x, y) in enumerate(form):
        if k == QB:
            units.append((k, [(x, y), (take // 2, y - 40), (take // 2, y - 60)], 0))
        elif i == carrier:
            units.append((k, [(x, y), (take, -110), (hole, 20), (hole, 400)], 9))
        elif k == FB:
            units.append((k, [(x, y), (hole, -10), (hole, 120)], 8))
        elif k == WR:
            units.append((k, [(x, y), (x * 9 // 10, 160)], 8))
        else:
            units.append((k, [(x, y), (x + side(hole) * 20, 40)], 8))
    return units


def pass_play(form, row):
    receivers = [i for i, (k, _, _) in enumerate(form) if k == WR] + \
                [i for i, (k, _, _) in enumerate(form) if k == TE] + \
                [i for i, (k, _, _) in enumerate(form) if k in (RB, FB)]
    routes = dict(zip(receivers, CONCEPTS[row]))
    units = []
    for i, (k, x, y) in enumerate(form):
        if k == QB:
            units.append((k, [(x, y), (x, y - (40 if y < -100 else 110))], 0))
        elif routes.get(i, "block") == "block":
            units.append((k, [(x, y), (x, y - 50)], 11))
        else:
            sx = side(x) if x else (1 if row % 2 else -1)
            units.append((k, [(x, y)] + [(x + dx, y + dy) for dx, dy in ROUTES[routes[i]](sx)], 1))
    return units


# Defence formations (8 players; +y away from the ball, toward the defence's own goal) and the
# jobs by row, for the line, the linebackers, the corners and the safeties.
DEF_FORMATIONS = [
    [(E, -110, 25), (T, -35, 25), (T, 35, 25), (E, 110, 25), (LB, 0, 130), (CB, -550, 70), (CB, 550, 70), (FS, 0, 420)],
    [(E, -90, 25), (T, 0, 25), (E, 90, 25), (LB, -130, 130), (OLB, 130, 130), (CB, -550, 70), (CB, 550, 70), (SS, 0, 330)],
    [(E, -90, 25), (T, 0, 25), (E, 90, 25), (LB, 0, 150), (CB, -550, 70), (CB, 550, 70), (FS, -220, 430), (SS, 220, 430)],
]
RUN_DEFENCES = [(6, 0, 4, 4), (6, 6, 5, 4), (7, 0, 7, 5), (6, 6, 5, 6), (7, 12, 4, 5)]
PASS_DEFENCES = [(6, 4, 4, 4), (6, 5, 5, 4), (6, 4, 4, 5), (0, 6, 4, 4), (6, 12, 5, 4)]
DEF_PATHS = {  # (dx, dy) from the line-up
    0: lambda x, y: [(0, -40)],
    4: lambda x, y: [(0, 200)],
    5: lambda x, y: [(0, 350)],
    6: lambda x, y: [(-x // 2, -150 - y)],
    7: lambda x, y: [(-x // 2, -150 - y)],
    12: lambda x, y: [(-x, 60 - y)],
}


def defence_play(form, jobs):
    units = []
    for k, x, y in form:
        anim = jobs[0 if k in (E, T) else 1 if k in (LB, OLB) else 2 if k == CB else 3]
        units.append((k, [(x, y)] + [(x + dx, y + dy) for dx, dy in DEF_PATHS[anim](x, y)], anim))
    return units


def spread(kinds, y, width=500):
    """Players in a row across the field at y."""
    n = len(kinds)
    return [(k, -width + 2 * width * i // (n - 1), y) for i, k in enumerate(kinds)]


def kickoff(depth):
    # Kick-off plays have their y turned over by the loader (currentPlayType 2): stored -y is downfield.
    # The kicker takes the last slot: spawnGroup lines slot k up at fixed offsets from the
    # ball, and a kicker starts its kick once within about 50 units of it (kickBall), so
    # in slot 0 (50 units off) he would kick as soon as he is placed, before the kick meter.
    cover = spread([CB, LB, FS, OLB, SS, OLB, CB], -10)
    units = [(k, [(x, y), (x * 2 // 5, -depth)], 6) for k, x, y in cover]
    units += [(K, [(0, 60), (0, -10), (0, -300)], 0)]
    return play(0, 2, units)


def kick_return(wall):
    units = [(KR, [(0, -1000), (0, -900), (0, -300)], 0)]
    front = spread([WR, TE, RB, FB, OLB, WR, CB], -600, 400)
    units += [(k, [(x, y), (x * wall // 10, -350)], 0) for k, x, y in front]
    return play(0, 3, units)


def punt():
    units = [(P, [(0, -300), (0, -320)], 0), (C, [(0, -25), (0, 500)], 0), (G, [(-60, -25), (-40, 600)], 0),
             (T, [(60, -25), (40, 600)], 0), (TE, [(-120, -25), (-100, 700)], 0), (FB, [(0, -150), (0, -120)], 0),
             (WR, [(-550, -25), (-300, 900)], 0), (WR, [(550, -45), (300, 900)], 0)]
    return play(0, 4, units)


def field_goal():
    units = [(K, [(0, -170), (0, -150)], 0), (H, [(-20, -150), (-20, -150)], 0), (C, [(0, -25), (0, -20)], 0),
             (G, [(-60, -25), (-60, -40)], 11), (T, [(60, -25), (60, -40)], 11), (TE, [(-120, -25), (-120, -40)], 11),
             (FB, [(120, -25), (120, -40)], 11), (RB, [(-180, -25), (-180, -40)], 11)]
    return play(0, 1, units)


def punt_return():
    units = [(PR, [(0, 1000), (0, 900)], 0), (E, [(-90, 25), (-50, -200)], 6), (T, [(0, 25), (0, -200)], 6),
             (E, [(90, 25), (50, -200)], 6), (OLB, [(0, 130), (0, 300)], 6), (CB, [(-550, 70), (-400, 600)], 4),
             (CB, [(550, 70), (400, 600)], 4), (SS, [(0, 400), (0, 700)], 4)]
    return play(0, 5, units)


def field_goal_block():
    line = [(E, -110, 25), (T, -35, 25), (T, 35, 25), (E, 110, 25), (LB, -60, 60), (OLB, 60, 60), (OLB, 0, 80), (CB, 300, 70)]
    return play(0, 1, [(k, [(x, y), (x // 3, -170)], 6) for k, x, y in line])


def plays():
    out = [kickoff(1200), kickoff(700)]
    out += [play(1, RUN, run_play(FORMATIONS[f], r), (0, 1, 0)) for f in range(3) for r in range(5)]
    out += [play(1, PASS, pass_play(FORMATIONS[f], r), (3, 1, 0)) for f in range(3) for r in range(5)]
    for jobs, kind in ((RUN_DEFENCES, RUN), (PASS_DEFENCES, PASS)):
        out += [play(1, kind, defence_play(DEF_FORMATIONS[f], jobs[r])) for f in range(3) for r in range(5 if f < 2 else 4)]
    out += [punt(), field_goal(), punt_return(), field_goal_block(), kick_return(5), kick_return(8), kickoff(400)]
    assert len(out) == 67
    return out


def cpu_table(first_a, count_a, first_b, count_b, lean):
    """Play choice table (pack 7, 67 offence and 68 defence), read by GameCanvas.pickPlayCall.

    Blocks of 9 bytes by down (1st at 0, 2nd at 81, 3rd and 4th at 189), yards-to-go band
    (27 bytes each: long, medium, short, inches) and a coin flip (+0 or +9; the code never
    picks the third block): a percent cut-off, three plays of the first column (runs or run
    defences) taken when the roll is at or under it, two unused bytes, three plays of the
    second column (passes or pass defences).
    """
    out = b""
    for down, bands in ((0, 3), (1, 4), (2, 4)):
        for band in range(bands):
            for _ in range(3):
                cut = max(5, min(95, 30 + band * 15 - down * 15 + lean))
                out += u8(cut, *(first_a + rnd.randrange(count_a) for _ in range(3)))
                out += u8(0, 0, *(first_b + rnd.randrange(count_b) for _ in range(3)))
    assert len(out) == 297
    return out


# ---------------------------------------------------------------- the field

def tile_map(w=16, h=32):
    """p5[1]: u16 width, u16 height in 8-pixel tiles, then s16 cells (tile | transform << 13).

    Tiles of the 48x64 sheet: 0/1 grass stripes, 2 yard line, 3 end zone, 4 side line (drawn
    mirrored, transform 2, on the right).
    """
    cells = []
    for row in range(h):
        for col in range(w):
            if col == 0 or col == w - 1:
                cells.append(4 | (2 << 13 if col else 0))
            elif row < 3 or row >= h - 3:
                cells.append(3)
            else:
                cells.append(2 if row % 3 == 0 else row // 3 % 2)
    return u16(w, h) + s16(*cells)


# ---------------------------------------------------------------- the packs

def packs():
    ui = sprite(16, 16, 40)                                   # digits, markers, icons, hints
    menu_bank = text_bank(TEXT_BANK)
    p1 = [png(90, 39), png(128, 160), png(90, 39), png(90, 39), png(90, 39), png(128, 160),
          png(90, 39), png(90, 39), png(90, 39)]            # menu art; arrow 38x39, button 90x19
    p1 += [png() for _ in range(TEAMS)]                       # logos
    p1 += [png(90, 39), sprite(24, 32, 2, palettes=KITS), sprite(24, 32, 2, palettes=KITS),
           team_ratings(), schedule(), menu_bank]
    return [
        [sprite(32, 32, 2), font(), ui, png(), png(), png(), png(), png(), ui, ui, text_bank(TEXT_BANK)],
        p1,
        [sprite(16, 16, 22), png(48, 64), png(), png(), sprite(8, 8, 1), sprite(24, 32, 2),
         sprite(24, 32, 24, palettes=KITS), sprite(16, 16, 7)],
        [sprite(8, 8, 16), sprite(16, 16, 25, palettes=KITS[:3]), sprite(32, 16, 2)],
        [text_bank(TEXT_BANK)],
        [png(48, 64), tile_map(), png(48, 64), png(48, 64)],
        # the punter kicks once his kick animation shows its fourth step
        [sprite(16, 24, 160, 64, palettes=KITS, steps=4)],
        plays() + [cpu_table(2, 15, 17, 15, 10), cpu_table(32, 14, 46, 14, 0)],
        [roster(t) for t in range(TEAMS)],
        [png(), png(), sprite(32, 32, 1, palettes=KITS), png(128, 160), sprite(32, 32, 1, palettes=KITS)],
        [midi() if i in (0, 1, 2, 3, 12, 14) else amr() for i in range(16)],
        [png() for _ in range(18)] + [text_bank(IGP_BANK)],
    ]


COUNTS = [11, 47, 8, 3, 1, 4, 1, 69, 32, 5, 16, 19]   # GameCanvas.getPackEntryCount


def write_packs(outdir):
    os.makedirs(outdir, exist_ok=True)
    for n, entries in enumerate(packs()):
        assert len(entries) == COUNTS[n], (n, len(entries))
        with open("%s/resources%d" % (outdir, n), "wb") as f:
            f.write(b"".join(s32(len(e)) for e in entries) + b"".join(entries))


# ---------------------------------------------------------------- the descriptor

# The "more games" links MenuScreen.getUrl reads; they point at this machine.
URLS = ["URL-ASP3", "URL-MDPL", "URL-BB06", "URL-WH-GANG", "URL-WH-BRBO", "URL-WH-TO07", "URL-WH",
        "URL-BS-AND1", "URL-BS-RG07", "URL-BS-MHMP", "URL-BS", "URL-SPORTS", "URL-OPERATOR"]


def write_jad(jar, out):
    """The JAD: the MIDlet attributes of the jar's manifest (the pom sets them), the jar's
    name and size, and the URL- properties."""
    with zipfile.ZipFile(jar) as z:
        manifest = z.read("META-INF/MANIFEST.MF").decode("utf-8").replace("\r\n", "\n").replace("\n ", "")
    lines = [l for l in manifest.split("\n") if l.startswith(("MIDlet-", "MicroEdition-"))]
    lines += ["MIDlet-Jar-URL: " + jar.replace("\\", "/").split("/")[-1]]
    with open(jar, "rb") as f:
        lines += ["MIDlet-Jar-Size: %d" % len(f.read())]
    lines += ["%s: http://127.0.0.1/%s" % (u, u[4:].lower()) for u in URLS]
    with open(out, "w", newline="\n") as f:
        f.write("\n".join(lines) + "\n")


if __name__ == "__main__":
    if len(sys.argv) == 3 and sys.argv[1] == "packs":
        write_packs(sys.argv[2])
    elif len(sys.argv) == 4 and sys.argv[1] == "jad":
        write_jad(sys.argv[2], sys.argv[3])
    else:
        sys.exit(__doc__)
